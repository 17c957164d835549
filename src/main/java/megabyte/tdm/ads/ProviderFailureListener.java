/*
 * On no fill, pauses and destroys the current provider, advances the index, then resumes and loads
 * the next one; after the last provider it loads nothing and does not wrap.
 */
package megabyte.tdm.ads;

final class ProviderFailureListener implements NoFillCallback {

    final AdProviderChain chain;

    ProviderFailureListener(AdProviderChain chain) {
        this.chain = chain;
    }

    @Override
    public final void onNoFill() {
        if (chain.currentIndex < chain.providers.size()) {
            chain.currentProvider().pause();
            chain.currentProvider().destroy();
            chain.currentIndex += 1;
        }
        if (chain.currentIndex < chain.providers.size()) {
            chain.currentProvider().resume();
            chain.currentProvider().load();
        }
    }
}
