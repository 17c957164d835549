/*
 * Lifecycle calls that each ad source in AdProviderChain implements.
 */
package megabyte.tdm.ads;

public interface AdProvider {
    void load();
    void pause();
    void resume();
    void destroy();
}
