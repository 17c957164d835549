/*
 * Fallback chain of interstitial sources in which only the displayer at currentIndex gets preload,
 * tryShow and destroy. A no-fill from the current source reaches InterstitialFailureListener,
 * which moves to and preloads the next source, or wraps back to the first after the last. The
 * fields are package-visible for that listener.
 */
package megabyte.tdm.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import megabyte.tdm.ads2.InterstitialAdController;

public final class InterstitialDisplayerChain implements InterstitialDisplayer {
    List<InterstitialDisplayer> displayers = new ArrayList<>(4);
    int currentIndex = 0;

    /**
     * Initialized before the constructor body runs, so both displayers receive a non-null
     * listener.
     */
    private NoFillCallback failureListener = new InterstitialFailureListener(this);

    public InterstitialDisplayerChain(Context context, String screenLabel) {
        // The order in which an ad provider is added determines its fallback order.
        addDisplayer(new InterstitialAdDisplayer(context, "AdMob " + screenLabel, failureListener));
        addDisplayer(new InterstitialAdController(context, "MM " + screenLabel, failureListener));
    }

    @Override
    public final void preload() {
        InterstitialDisplayer controller = currentDisplayer();
        if (controller != null) {
            controller.preload();
        }
    }

    @Override
    public final boolean tryShow() {
        InterstitialDisplayer controller = currentDisplayer();
        // False when the list is empty; with displayers present the failure listener wraps the
        // index back to 0, so it stays in range.
        return controller != null ? controller.tryShow() : false;
    }

    @Override
    public final void destroy() {
        InterstitialDisplayer controller = currentDisplayer();
        if (controller != null) {
            controller.destroy();
        }
    }

    private void addDisplayer(InterstitialDisplayer controller) {
        displayers.add(controller);
    }

    final InterstitialDisplayer currentDisplayer() {
        return currentIndex < displayers.size() ? displayers.get(currentIndex) : null;
    }
}
