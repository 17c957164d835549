/*
 * Process-wide application object that starts the download and torrent controllers at launch and
 * forwards foreground and background changes from ActivityVisibilityTracker to them and to WebView
 * timers. It also holds shared state read elsewhere: the foreground flag, an ads-suppressed flag,
 * default preferences and a lazily built analytics tracker. Other classes reach it through the
 * static getInstance.
 */
package megabyte.tdm;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import megabyte.tdm.downloadmanager.DownloadController;
import megabyte.tdm.torrentmanager.TorrentServiceClient;
import megabyte.tdm.util.WebViewTimers;

public class DownloadManagerApplication extends Application implements AppVisibilityListener {
    private static final String TAG = DownloadManagerApplication.class.getSimpleName();

    /**
     * Set in the constructor, so it is available as soon as the platform creates the application,
     * before onCreate runs.
     */
    private static DownloadManagerApplication instance;
    private SharedPreferences preferences;
    private Tracker tracker;
    /**
     * Changes only through the lifecycle callbacks, which are never registered below API 14, so
     * there it stays true.
     */
    private boolean foreground = true;

    /**
     * Read by GuardedInterstitialDisplayer, which refuses to show interstitials while it is true;
     * onCreate resets it to false.
     */
    private boolean adsSuppressed = false;

    public DownloadManagerApplication() {
        super();
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before the controllers start, so any HTTP connection they open already sees it.
        System.setProperty("http.keepAlive", "false");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registerActivityLifecycleCallbacks(new ActivityVisibilityTracker(this));
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        foreground = true;
        adsSuppressed = false;
        new DownloadController().onApplicationStart();
        new TorrentServiceClient().startOnApplicationStart();
    }

    @Override
    public final void onForeground() {
        WebViewTimers.resumeWebViewTimers(this);
        new DownloadController().onApplicationEnterForeground();
        new TorrentServiceClient().onApplicationEnterForeground();
        foreground = true;
    }

    @Override
    public final void onBackground() {
        WebViewTimers.pauseWebViewTimers(this);
        foreground = false;
    }

    public static DownloadManagerApplication getInstance() {
        return instance;
    }

    public final boolean getForeground() {
        return this.foreground;
    }

    public final void setAdsSuppressed(boolean suppressed) {
        this.adsSuppressed = suppressed;
    }

    public final boolean getAdsSuppressed() {
        return this.adsSuppressed;
    }

    public final SharedPreferences getPreferences() {
        return preferences;
    }

    public final Tracker getTracker() {
        // Built on the first call and then reused by every later call.
        if (tracker == null) {
            tracker = GoogleAnalytics.a(this).f();
        }
        return tracker;
    }
}
