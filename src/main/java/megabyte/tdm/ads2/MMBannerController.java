// Stand-in for the second ad network's banner, whose SDK is not part of the build: it never fills.
package megabyte.tdm.ads2;

import android.app.Activity;
import android.view.View;

import megabyte.tdm.ads.AdProvider;
import megabyte.tdm.ads.NoFillCallback;

/**
 * Second banner provider of the chain. It shows nothing: each load reports no fill to the callback,
 * at once and on the calling thread.
 */
public final class MMBannerController implements AdProvider {
    private NoFillCallback callback;

    /**
     * Parent, view and label are not kept. A null callback fails at load.
     */
    public MMBannerController(Activity parent, View parentView, String label, NoFillCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void load() {
        // The callback runs synchronously inside load, before load returns.
        callback.onNoFill();
    }

    @Override
    public final void pause() {
    }

    @Override
    public final void resume() {
    }

    @Override
    public final void destroy() {
    }
}
