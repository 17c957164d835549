/*
 * Ad listener that reports no-fill errors to a NoFillCallback and ignores every other error code
 * and callback.
 */
package megabyte.tdm.ads;

import com.google.android.gms.ads.AdListener;

public class NoFillAdListener extends AdListener {
    private static final String TAG = NoFillAdListener.class.getSimpleName();

    private NoFillCallback callback;

    public NoFillAdListener(NoFillCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void a(int errorCode) {
        // Error code 3 is reported when no ad was available.
        if (errorCode == 3) {
            // This callback is what moves an ad chain to its next source.
            callback.onNoFill();
        }
    }
}
