// Stand-in for the Google Mobile Ads SDK, not the real SDK: only the members this app calls.
package com.google.android.gms.ads;

/**
 * Ad events: a(int) = failed to load (3 = no fill), d() = clicked; a(), b(), c() are the other
 * events. Every event does nothing unless overridden.
 */
public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void a(int errorCode) {
    }
}
