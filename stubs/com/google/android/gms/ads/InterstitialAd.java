// Stand-in for the Google Mobile Ads SDK, not the real SDK: only the members this app calls.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Interstitial of an ad service that never fills: it is never loaded, and every load reports
 * failure code 3 (no fill) to the listener, at once and on the calling thread.
 */
public final class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /** Sets the ad unit id. */
    public final void a(String adUnitId) {
    }

    /** Sets the listener. */
    public final void a(AdListener listener) {
        this.listener = listener;
    }

    /** Whether an ad is loaded: never. */
    public final boolean a() {
        return false;
    }

    /** Shows the loaded ad: there is none. */
    public final void b() {
    }

    /** Loads an ad: reports no fill. */
    public final void a(AdRequest request) {
        if (listener != null) {
            // The real SDK reports load results asynchronously instead.
            listener.a(3);
        }
    }
}
