/*
 * Shows, updates and cancels download notifications through a notifier stack built once in the
 * constructor: a PeriodicNotifier over the system NotificationManager, wrapped in a
 * SynchronizedNotifier, fed by a NotificationRefresher that calls back into this class. A progress
 * notification uses the download id as its notification id, and a completion notification uses id
 * + 1000, for example 7 and 1007. refreshAll, updateNotification and showCompletionNotification
 * read the AppSettings flags on each call, so a settings change applies from the next call on.
 */
package megabyte.tdm.downloadmanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;

import java.util.List;

import megabyte.tdm.DownloadManagerApplication;
import megabyte.tdm.downloadmanager.model.DownloadInfo;
import megabyte.tdm.downloadmanager.notification.CompletionNotificationBuilder;
import megabyte.tdm.downloadmanager.notification.ProgressNotificationBuilder;
import megabyte.tdm.notify.ActiveDownloadChecker;
import megabyte.tdm.notify.Notifier;
import megabyte.tdm.notify.PeriodicNotifier;
import megabyte.tdm.notify.SynchronizedNotifier;
import megabyte.tdm.settings.AppSettings;

final class DownloadNotifier {

    /**
     * An abstraction of showing notifications.
     */
    private Notifier notificationHelper;

    private ProgressNotificationBuilder progressBuilder;

    private CompletionNotificationBuilder completionBuilder;

    final DownloadService service;
    
    DownloadNotifier(DownloadService service) {
		this.service = service;
		NotificationManager notificationManager = (NotificationManager) DownloadManagerApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // The refresher holds this notifier, so the periodic notifier can reach current download
        // states and refresh them through updateNotification.
        ActiveDownloadChecker downloadChecker = new NotificationRefresher(this);
        notificationHelper = new SynchronizedNotifier(new PeriodicNotifier(notificationManager, downloadChecker));
        progressBuilder = new ProgressNotificationBuilder(DownloadManagerApplication.getInstance());
        completionBuilder = new CompletionNotificationBuilder(DownloadManagerApplication.getInstance());
	}

	/**
	 * When progress notifications are on, only running or queued downloads are refreshed; when
	 * they are off, the progress notification of every download is cancelled.
	 */
	public final void refreshAll() {
		if (AppSettings.isDownloadProgressNotifications()) {
			List<DownloadInfo> downloadInfos = service.getDownloadInfos();
			for (DownloadInfo downloadInfo : downloadInfos) {
				if (DownloadPredicates.isStoppable(downloadInfo)) {
					updateNotification(downloadInfo);
				}
			}
		}
		else {
			for (DownloadInfo downloadInfo : service.getDownloadInfos()) {
				cancelNotification(downloadInfo.getId());						
			}
		}
	}

	/**
	 * Returns true only if a notification was posted, which NotificationRefresher uses to tell
	 * whether anything is active. It is synchronized because the shared progressBuilder is filled
	 * by setters and then built, and two threads must not mix their fields.
	 */
	public final synchronized boolean updateNotification(DownloadInfo downloadInfo) {
		if (!AppSettings.isDownloadProgressNotifications()) {
			return false;
		}
		
        // Ongoing is set only while the download runs, so the notification of a queued download
        // can be dismissed.
        Notification notification = progressBuilder.setTitle(downloadInfo.getTitle())
        		.setOngoing(downloadInfo.isRunning()).setProgress(downloadInfo.getProgress()).build();
        
        postNotification((int) downloadInfo.getId(), notification);
        return true;
	}

	public final void cancelNotification(long downloadId) {
		cancelById((int) downloadId);	
	}

	/**
	 * Synchronized for the same reason as updateNotification: completionBuilder is shared and is
	 * filled before build.
	 */
	public final synchronized void showCompletionNotification(DownloadInfo downloadInfo) {
        if (AppSettings.isDownloadFinishNotifications()) {
    		Notification notification = completionBuilder
    				.setTitle(downloadInfo.getTitle())
    				.setViewParam("SHOW_FILE_MANAGER_VIEW_PARAM")
    				.build();
            // completion notifications use the download id shifted by 1000
            postNotification((int) downloadInfo.getId() + 1000, notification);
    	}
		
		// Vibration depends only on its own flag, so it can happen even when completion
		// notifications are off.
		if (AppSettings.isDownloadFinishVibrate()) {
			Vibrator vibrator = (Vibrator) DownloadManagerApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);			
			// Vibrates for 500 milliseconds.
			vibrator.vibrate(500);
		}
	}
	
	/**
	 * Cancels both the progress id and the completion id (id + 1000) of a removed download.
	 */
	public final void notifyDownloadRemoved(long downloadId) {
		cancelById((int) downloadId);
		cancelById((int) downloadId + 1000);
	}
	
	private void postNotification(int id, Notification notification) {
		notificationHelper.show(id, notification);
	}

	private void cancelById(int id) {
		notificationHelper.cancel(id);
	}
}
