/*
 * Wraps a displayer with a 300-second gate kept in its own preferences file, separate from
 * InterstitialManager's five-second one; preload and destroy pass straight through.
 */
package megabyte.tdm.ads;

public final class TimeGatedInterstitialDisplayer implements InterstitialDisplayer {
    private InterstitialDisplayer delegate;
    private Throttle throttle;

    public TimeGatedInterstitialDisplayer(InterstitialDisplayer delegate) {
        this.delegate = delegate;
        this.throttle = new Throttle("TimeGuardedInterstitialDisplayer", "LAST_AD_SHOW_TIME_KEY", 300 /* seconds */);
    }

    @Override
    public final void preload() {
        delegate.preload();
    }

    @Override
    public final boolean tryShow() {
        boolean showed = false;
        if (throttle.isIntervalElapsed()) {
            showed = delegate.tryShow();
        }
        // The time is recorded only when the delegate actually showed an ad, so a failed attempt
        // does not restart the wait.
        if (showed) {
            throttle.recordNow();
        }
        return showed;
    }

    @Override
    public final void destroy() {
        delegate.destroy();
    }
}
