/*
 * Collects the title, the ongoing flag and the progress through chained setters, and build turns
 * them into one notification. Unset fields keep their defaults: no title, not ongoing, 0 percent
 * and a determinate bar.
 */
package megabyte.tdm.downloadmanager.notification;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

/**
 * Builds the progress notification of a download or torrent; a tap opens the download list.
 */
public class ProgressNotificationBuilder {

    private final Context context;
    private String title;
    private boolean ongoing;
    private int progress;
    private boolean indeterminate;

    public ProgressNotificationBuilder(Context context) {
        this.context = context;
    }

    public ProgressNotificationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ProgressNotificationBuilder setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
        return this;
    }

    /** Percent done, 0 to 100. */
    public ProgressNotificationBuilder setProgress(int progress) {
        this.progress = progress;
        return this;
    }

    public ProgressNotificationBuilder setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        return this;
    }

    public Notification build() {
        // The maximum is fixed at 100, so progress is a percent; when indeterminate is true the
        // bar animates and progress is ignored. The tap intent reuses
        // CompletionNotificationBuilder.openMainView with the download-list parameter, so it
        // shares one pending intent with completion notifications that open the same view.
        return new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setOngoing(ongoing)
                .setProgress(100, progress, indeterminate)
                .setContentIntent(CompletionNotificationBuilder.openMainView(context, "SHOW_DOWNLOAD_MANAGER_VIEW_PARAM"))
                .build();
    }
}
