package megabyte.tdm.ads;

/**
 * A callback that an ad view will trigger if it receives no fill when attempting to load an ad.
 */
public interface NoFillCallback {
    /**
     * Called on the thread that delivers the ad SDK's failure callback.
     */
    void onNoFill();
}
