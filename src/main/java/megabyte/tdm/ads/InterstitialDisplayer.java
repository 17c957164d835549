package megabyte.tdm.ads;

/**
 * The {@link InterstitialDisplayer} is responsible for managing the time of preloading an ad
 * and when to try and show the ad.
 */
public interface InterstitialDisplayer {
    /**
     * Preload the ad to ensure that it will be ready when used. Preloading should only occur
     * if there's no ad loaded.
     */
    void preload();

    /**
     * Attempts to show an ad if one is preloaded. An ad may not be shown if none is preloaded,
     * if ads have been muted due to user activity, or if not enough time has lapsed.
     *
     * @return True if the ad was successfully shown.
     */
    boolean tryShow();

    /**
     * Release any resources.
     */
    void destroy();
}
