package megabyte.tdm.ads;

/**
 * Moves an interstitial chain to its next displayer and preloads it.
 */
final class InterstitialFailureListener implements NoFillCallback {

    final InterstitialDisplayerChain chain;

    InterstitialFailureListener(InterstitialDisplayerChain chain) {
        this.chain = chain;
    }

    @Override
    public final void onNoFill() {
        // The earlier displayer is not destroyed and can be used again after the wrap.
        chain.currentIndex += 1;
        if (chain.currentIndex < chain.displayers.size()) {
            chain.currentDisplayer().preload();
        } else {
            // Always reset the index to 0 so the first ad provider is always tried first.
            chain.currentIndex = 0;
        }
    }
}
