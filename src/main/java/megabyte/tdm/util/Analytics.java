/*
 * Sends analytics hits through the tracker held by the application instance. Every event method
 * passes a fixed category and action, plus the caller's label, to sendEvent, which builds and
 * sends one event hit. trackScreen instead sends an app-view hit.
 */
package megabyte.tdm.util;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import megabyte.tdm.DownloadManagerApplication;
import megabyte.tdm.torrentmanager.pojo.TorrentErrorCode;

public final class Analytics
{

    public static void trackScreen(String screen)
    {
        Tracker tracker = DownloadManagerApplication.getInstance().getTracker();
        // The screen name goes to the tracker before the app-view hit, and null goes to it after,
        // in that order.
        tracker.a(screen);
        tracker.a((new HitBuilders.AppViewBuilder()).a());
        tracker.a((String) null);
    }

    public static void trackTorrentStart(String label)
    {
        sendEvent("download_manager", "torrent_start", label);
    }

    public static void trackDownloadStart(String label)
    {
        sendEvent("download_manager", "download_start", label);
    }

    public static void trackDownloadStartPerHost(String host)
    {
        sendEvent("download_manager", "download_start_per_host", host);
    }

    public static void trackDownloadFailPerHost(String host)
    {
        sendEvent("download_manager", "download_fail_per_host", host);
    }

    public static void trackTorrentError(TorrentErrorCode torrentErrorCode)
    {
        // The label joins the category and the code with an underscore; for example, category 2
        // and code 5 give "2_5".
        StringBuilder stringbuilder = new StringBuilder(Integer.toString(torrentErrorCode.getErrorCategory()));
        stringbuilder.append("_");
        stringbuilder.append(Integer.toString(torrentErrorCode.getErrorCode()));
        sendEvent("download_manager", "torrent_error", stringbuilder.toString());
    }

    public static void trackError(String error)
    {
        sendEvent("errors", "errors", error);
    }

    public static void trackAdClick(String label)
    {
        sendEvent("ads", "ad_click", label);
    }

    private static void sendEvent(String category, String action, String label)
    {
        Tracker tracker = DownloadManagerApplication.getInstance().getTracker();
        HitBuilders.EventBuilder eventbuilder = new HitBuilders.EventBuilder();
        // Category, action and label go under the &ec, &ea and &el keys, and &ev always carries
        // the value "1".
        eventbuilder.a("&ec", category);
        eventbuilder.a("&ea", action);
        eventbuilder.a("&el", label);
        eventbuilder.a("&ev", Long.toString(1L));
        tracker.a(eventbuilder.a());
    }
}
