/*
 * Static entry point that lazily builds one displayer stack and routes every preload and show
 * through it. A show passes three gates in order: the app must be in the foreground with ads not
 * suppressed, five minutes must have passed since the last shown ad, and the chain's current
 * source must then have an ad ready.
 */
package megabyte.tdm.ads;

import megabyte.tdm.DownloadManagerApplication;

/**
 * Facade for managing a singleton interstitial ad so that only one can ever be displayed.
 */
public class InterstitialManager {
    private static final String TAG = InterstitialManager.class.getSimpleName();

    private static InterstitialDisplayer displayer;
    /**
     * Five-second gate used by tryShowThrottled, separate from the five-minute gate inside the displayer
     * stack.
     */
    private static Throttle throttle = new Throttle("InterstitialSingleton", "ON_PAGE_LOAD_CAN_SHOW_AD_KEY", 5 /* seconds */);

    private InterstitialManager() {
    }

    public static void preload() {
        getDisplayer().preload();
    }

    public static boolean tryShow() {
        return getDisplayer().tryShow();
    }

    public static boolean tryShowThrottled() {
        // Example: after recordAdShown at second 100, a call at 103 returns false without touching
        // the displayer; at 105 it goes on to tryShow.
        boolean canShowAd = throttle.isIntervalElapsed();
        if (canShowAd) {
            canShowAd = tryShow();
        }
        return canShowAd;
    }

    public static void destroy() {
        if (displayer != null) {
            displayer.destroy();
        }
    }

    /**
     * The five-second throttle moves only when this is called; tryShowThrottled never records on
     * its own.
     */
    public static void recordAdShown() {
        throttle.recordNow();
    }

    private static InterstitialDisplayer getDisplayer() {
        if (displayer == null) {
            // The application instance serves as the Context, so it must exist before the first
            // call.
            InterstitialDisplayer displayerChain = new InterstitialDisplayerChain(DownloadManagerApplication.getInstance(), "Interstitial");
            InterstitialDisplayer timeGatedDisplayer = new TimeGatedInterstitialDisplayer(displayerChain);
            displayer = new GuardedInterstitialDisplayer(timeGatedDisplayer);
        }
        return displayer;
    }
}
