/*
 * Tells the periodic notifier whether any download is active, refreshing progress notifications
 * for starting or downloading torrents and cancelling the notifications of all others.
 */
package megabyte.tdm.torrentmanager;

import megabyte.tdm.notify.ActiveDownloadChecker;
import megabyte.tdm.torrentmanager.pojo.Torrent;

final class TorrentActiveDownloadChecker implements ActiveDownloadChecker {
	final TorrentNotifications notifications;

	TorrentActiveDownloadChecker(TorrentNotifications notifications) {
		this.notifications = notifications;
	}

	@Override
	public final boolean isDownloading() {
		// refresh the notifications of active downloads, cancel the others
		boolean active = false;
		for (Torrent torrent : TorrentManagerJni.getInstance().getTorrents()) {
			if (torrent.isDownloadStartingOrDownloading()) {
				// The result is true only if some notification was actually shown, so with
				// progress notifications disabled it stays false even while downloads run.
				active |= notifications.showProgressNotification(torrent);
			} else {
				notifications.cancelNotification(torrent.getId());
			}
		}
		return active;
	}

}
