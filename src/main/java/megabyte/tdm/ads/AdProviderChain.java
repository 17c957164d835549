/*
 * Fallback chain of ad sources in which only the provider at currentIndex receives load, pause,
 * resume and destroy. Every provider is handed the same ProviderFailureListener, which advances
 * currentIndex on no fill and starts the next one. Both fields are package-visible so that
 * listener can read and change them.
 */
package megabyte.tdm.ads;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import megabyte.tdm.ads2.MMBannerController;

public final class AdProviderChain implements AdProvider {
    List<AdProvider> providers = new ArrayList<>(4);
    int currentIndex = 0;

    /**
     * Field initializers run before the constructor body, so this listener already exists when it
     * is passed to the providers.
     */
    private NoFillCallback fallbackListener = new ProviderFailureListener(this);

    public AdProviderChain(Activity parent, View parentView, String screenLabel) {
        // The order an ad provider is added determines its fallback order.
        addProvider(new BannerAdView(parent.getLayoutInflater(), parentView, "AdMob " + screenLabel, fallbackListener));
        addProvider(new MMBannerController(parent, parentView, "MM " + screenLabel, fallbackListener));
    }

    @Override
    public final void load() {
        AdProvider provider = currentProvider();
        if (provider != null) {
            provider.load();
        }
    }

    @Override
    public final void pause() {
        AdProvider provider = currentProvider();
        if (provider != null) {
            provider.pause();
        }
    }

    @Override
    public final void resume() {
        AdProvider provider = currentProvider();
        if (provider != null) {
            provider.resume();
        }
    }

    @Override
    public final void destroy() {
        AdProvider provider = currentProvider();
        if (provider != null) {
            provider.destroy();
        }
    }

    private void addProvider(AdProvider provider) {
        providers.add(provider);
    }

    /**
     * Returns null once the index has moved past the last provider, which turns every public
     * method into a no-op.
     */
    final AdProvider currentProvider() {
        return currentIndex < providers.size() ? providers.get(currentIndex) : null;
    }
}
