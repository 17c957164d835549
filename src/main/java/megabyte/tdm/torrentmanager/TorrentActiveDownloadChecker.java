package megabyte.tdm.torrentmanager;

import megabyte.tdm.notify.ActiveDownloadChecker;
import megabyte.tdm.torrentmanager.pojo.Torrent;

/**
 * Reports to the periodic notifier whether any download is still active, refreshing its
 * notifications as a side effect.
 */
final class TorrentActiveDownloadChecker implements ActiveDownloadChecker {
	final TorrentStateTracker tracker;

	private TorrentActiveDownloadChecker(TorrentStateTracker tracker) {
		this.tracker = tracker;
	}

	TorrentActiveDownloadChecker(TorrentStateTracker tracker, byte unused) {
		this(tracker);
	}

	@Override
	public final boolean isDownloading() {
		// refresh the notifications of active downloads, cancel the others
		boolean active = false;
		for (Torrent torrent : TorrentManagerJni.getInstance().getTorrents()) {
			if (torrent.isDownloadStartingOrDownloading()) {
				// Active is true only if a notification was actually shown, so disabled progress
				// notifications report no activity.
				active |= tracker.showProgressNotification(torrent);
			} else {
				tracker.cancelNotification(torrent.getId());
			}
		}
		return active;
	}

}
