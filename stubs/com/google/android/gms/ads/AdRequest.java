// Stand-in for the Google Mobile Ads SDK, not the real SDK: only the members this app calls.
package com.google.android.gms.ads;

/**
 * An ad request; the stand-in ad service ignores its contents.
 */
public final class AdRequest {
    /** Test device id (emulator). */
    public static String a = "emulator";

    private AdRequest() {
    }

    public static final class Builder {
        /** Adds a test device. */
        public final Builder b(String testDevice) {
            return this;
        }

        /** Builds the request. */
        public final AdRequest a() {
            return new AdRequest();
        }
    }
}
