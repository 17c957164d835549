// Stand-in for the Google Mobile Ads SDK, not the real SDK: only the members this app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Banner view of an ad service that never fills: every load reports failure code 3 (no fill) to
 * the listener, at once and on the calling thread. The view stays empty.
 */
public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the listener. */
    public final void a(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad: reports no fill. */
    public final void a(AdRequest request) {
        if (listener != null) {
            // The real SDK reports load results asynchronously instead.
            listener.a(3);
        }
    }

    /** Resume. */
    public final void a() {
    }

    /** Pause. */
    public final void b() {
    }

    /** Destroy. */
    public final void d() {
        listener = null;
    }
}
