// Stand-in for the Google Analytics SDK, not the real SDK: only the members this app calls.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Sends nothing: each hit is only written to the debug log, with the screen name set at that time.
 */
public final class Tracker {
    private static final String TAG = "Tracker";

    private String screenName;

    Tracker() {
    }

    /** Sets the screen name for later hits; null clears it. */
    public final void a(String screenName) {
        this.screenName = screenName;
    }

    /** Sends a hit: logs it. */
    public final void a(Map<String, String> hit) {
        Log.d(TAG, "hit (not sent), screen " + screenName + ": " + hit);
    }
}
