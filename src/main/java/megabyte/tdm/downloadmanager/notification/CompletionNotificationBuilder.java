package megabyte.tdm.downloadmanager.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import megabyte.download.activity.MainActivity;

/**
 * Builds the notification of a finished download or torrent. A tap opens the main screen with the
 * view parameter set (e.g. "SHOW_FILE_MANAGER_VIEW_PARAM"), a boolean extra of that name.
 */
public class CompletionNotificationBuilder {

    private final Context context;
    private String title;
    private String viewParam;

    public CompletionNotificationBuilder(Context context) {
        this.context = context;
    }

    public CompletionNotificationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public CompletionNotificationBuilder setViewParam(String viewParam) {
        this.viewParam = viewParam;
        return this;
    }

    public Notification build() {
        return new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setContentIntent(openMainView(context, viewParam))
                .build();
    }

    /**
     * One pending intent per view parameter, so notifications that open different views keep
     * their own extra.
     */
    static PendingIntent openMainView(Context context, String viewParam) {
        Intent intent = new Intent(context, MainActivity.class);
        // The activity is started from outside an activity, so it needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(viewParam, true);
        // The request code is the parameter's hash, so viewParam must not be null.
        // FLAG_UPDATE_CURRENT puts this intent's extras into an existing pending intent with the
        // same code.
        return PendingIntent.getActivity(context, viewParam.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
