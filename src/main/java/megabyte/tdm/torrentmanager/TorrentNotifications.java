/*
 * Drives the status-bar notifications for torrents: one progress notification per starting or
 * downloading torrent, keyed by the native torrent id cast to int, and one completion notification
 * keyed 1000 higher. All showing and cancelling goes through one Notifier, a SynchronizedNotifier
 * wrapping a PeriodicNotifier. The periodic layer holds a TorrentActiveDownloadChecker that points
 * back at this object and calls showProgressNotification and cancelNotification to refresh state.
 * AppSettings is read on each call, so setting changes apply without rebuilding this object.
 */
package megabyte.tdm.torrentmanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;

import megabyte.tdm.DownloadManagerApplication;
import megabyte.tdm.downloadmanager.notification.CompletionNotificationBuilder;
import megabyte.tdm.downloadmanager.notification.ProgressNotificationBuilder;
import megabyte.tdm.notify.Notifier;
import megabyte.tdm.notify.PeriodicNotifier;
import megabyte.tdm.notify.SynchronizedNotifier;
import megabyte.tdm.settings.AppSettings;
import megabyte.tdm.settings.TorrentFinishAction;
import megabyte.tdm.torrentmanager.pojo.Torrent;
import megabyte.tdm.torrentmanager.pojo.TorrentId;

final class TorrentNotifications {
	private Notifier notifier;
	private ProgressNotificationBuilder progressBuilder;
	private CompletionNotificationBuilder finishBuilder;
	private TorrentServiceClient client = new TorrentServiceClient();

	TorrentNotifications() {
		// The checker gets a reference to this before progressBuilder is assigned below;
		// showProgressNotification needs that field, so the checker must not use it before
		// construction completes.
		notifier = new SynchronizedNotifier(
				new PeriodicNotifier((NotificationManager) DownloadManagerApplication
						.getInstance().getSystemService(Context.NOTIFICATION_SERVICE),
						new TorrentActiveDownloadChecker(this)));
		progressBuilder = new ProgressNotificationBuilder(DownloadManagerApplication.getInstance());
		finishBuilder = new CompletionNotificationBuilder(DownloadManagerApplication.getInstance());
	}

	/**
	 * Update the download progress notifications according to the settings
	 */
	public final void updateProgressNotifications() {
		// if enabled, show progress notifications
		if (AppSettings.isDownloadProgressNotifications()) {
			showAllProgressNotifications();
		} else {

			// cancel existing notifications
			for (Torrent torrent : TorrentManagerJni.getInstance().getTorrents()) {
				// Only starting or downloading torrents can hold a progress notification, so only
				// those are cancelled; finish notifications are kept.
				if (torrent.isDownloadStartingOrDownloading()) {
					cancelNotification(torrent.getId());
				}
			}
		}
	}

	/**
	 * Show the progress notification if enabled
	 */
	public final boolean showProgressNotification(Torrent torrent) {
		if (AppSettings.isDownloadProgressNotifications()) {
			// The same builder instance serves every torrent, so title, indeterminate flag and
			// progress are all set again on each call; the bar is indeterminate while metadata is
			// downloading.
			Notification notif = progressBuilder.setTitle(torrent.getDisplayName())
					.setIndeterminate(torrent.isDownloadingMetaData())
					.setProgress(torrent.getPercentProgress())
					.build();
			showNotification((int) torrent.getId().getNativeTorrentId(), notif);
			// Returning true tells TorrentActiveDownloadChecker that a notification is live, which
			// makes its isDownloading result true.
			return true;
		}
		return false;
	}

	/**
	 * Cancel/clear an earlier progress notification
	 */
	public final void cancelNotification(TorrentId torrentId) {
		cancelNotification((int) torrentId.getNativeTorrentId());
	}

	/**
	 * Show the download finished notification and vibrate the phone, as configured
	 */
	public synchronized final void showFinishNotification(Torrent torrent) {

		// The method is synchronized on this instance, so concurrent finish events show and
		// vibrate one at a time.
		if (AppSettings.isDownloadFinishNotifications()) {
			// When the finish action removes the torrent, tapping the notification opens the file
			// manager view; otherwise it opens the download manager view.
			String intentParam = AppSettings.getOnTorrentFinish() == TorrentFinishAction.REMOVE_TORRENT
				? "SHOW_FILE_MANAGER_VIEW_PARAM"
				: "SHOW_DOWNLOAD_MANAGER_VIEW_PARAM";
			Notification notif = finishBuilder.setTitle(torrent.getDisplayName()).setViewParam(intentParam).build();
			showNotification(finishNotificationId(torrent.getId()), notif);
		}

		// Vibration does not depend on the finish-notification setting; it lasts 500 ms.
		if (AppSettings.isDownloadFinishVibrate()) {
			((Vibrator) DownloadManagerApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
		}
	}

	public final void clearNotifications(TorrentId torrentId) {
		cancelNotification(torrentId);
		// Clears both ids of the torrent, the progress id and the finish id.
		cancelNotification(finishNotificationId(torrentId));
	}

	public final void showAllProgressNotifications() {
		for (Torrent torrent : TorrentManagerJni.getInstance().getTorrents()) {
			if (torrent.isDownloadStartingOrDownloading()) {
				showProgressNotification(torrent);
			}
		}
	}

	private void showNotification(int id, Notification notification) {
		notifier.show(id, notification);
	}

	private void cancelNotification(int id) {
		notifier.cancel(id);
	}

	/**
	 * Example: native id 7 gives progress id 7 and finish id 1007.
	 */
	private static int finishNotificationId(TorrentId torrentId) {
		// we send 2 different notifications for each torrent:
		// 1. progress notification
		// 2. finished notification
		// therefore we must generate 2 different ids
		return (int)torrentId.getNativeTorrentId() + 1000;
	}

}
