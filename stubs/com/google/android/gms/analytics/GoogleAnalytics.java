// Stand-in for the Google Analytics SDK, not the real SDK: only the members this app calls.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private GoogleAnalytics() {
    }

    /** Returns the analytics instance. */
    public static GoogleAnalytics a(Context context) {
        return new GoogleAnalytics();
    }

    /** Returns a tracker, which sends nothing. */
    public final Tracker f() {
        return new Tracker();
    }
}
