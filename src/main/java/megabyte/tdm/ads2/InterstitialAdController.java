// Stand-in for the second ad network's interstitial, whose SDK is not part of the build: it never fills.
package megabyte.tdm.ads2;

import android.content.Context;

import megabyte.tdm.ads.InterstitialDisplayer;
import megabyte.tdm.ads.NoFillCallback;

/**
 * Second interstitial displayer of the chain. It never has an ad: each preload reports no fill to
 * the callback, at once and on the calling thread, and tryShow always returns false.
 */
public final class InterstitialAdController implements InterstitialDisplayer {
    private NoFillCallback callback;

    public InterstitialAdController(Context context, String label, NoFillCallback callback) {
        // Context and label are not kept. A null callback fails at the first preload.
        this.callback = callback;
    }

    @Override
    public final void preload() {
        // Called synchronously inside preload, so the callback must already be able to handle a
        // no-fill.
        callback.onNoFill();
    }

    @Override
    public final boolean tryShow() {
        return false;
    }

    @Override
    public final void destroy() {
    }
}
