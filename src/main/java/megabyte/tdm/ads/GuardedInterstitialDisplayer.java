package megabyte.tdm.ads;

import megabyte.tdm.DownloadManagerApplication;

/**
 * An InterstitialDisplayer that will only display an ad if the app is in the foreground and
 * ads have not been suppressed.
 */
public final class GuardedInterstitialDisplayer implements InterstitialDisplayer {
    private InterstitialDisplayer delegate;

    public GuardedInterstitialDisplayer(InterstitialDisplayer delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void preload() {
        delegate.preload();
    }

    /**
     * Checked on every call, so a show is refused while the app is backgrounded or ads are
     * suppressed; preload is never gated.
     */
    @Override
    public final boolean tryShow() {
        DownloadManagerApplication application = DownloadManagerApplication.getInstance();
        if (application.getForeground() && !application.getAdsSuppressed()) {
            return delegate.tryShow();
        }
        return false;
    }

    @Override
    public final void destroy() {
        delegate.destroy();
    }
}
