/*
 * Applies the download time window to torrents. resumeWithinSchedule resumes torrents carrying the
 * schedule error when AlarmScheduler.isWithinWindow is true, and pauseOutsideSchedule tags running
 * torrents with that error when it is false. Both return whether any request was sent.
 */
package megabyte.tdm.torrentmanager;

import megabyte.tdm.alarm.AlarmScheduler;
import megabyte.tdm.torrentmanager.pojo.Torrent;
import megabyte.tdm.torrentmanager.pojo.TorrentErrorCode;

final class TorrentScheduleHandler {
	private AlarmScheduler alarmScheduler;
	private TorrentServiceClient client = new TorrentServiceClient();

	public TorrentScheduleHandler(AlarmScheduler alarmScheduler) {
		this.alarmScheduler = alarmScheduler;
	}

	public final boolean resumeWithinSchedule() {
		// The window is read once per call, so all torrents in one pass get the same answer.
		boolean inSchedule = AlarmScheduler.isWithinWindow();
		boolean changed = false;
		for (Torrent torrent : TorrentManagerJni.getInstance().getTorrents()) {
			if (torrent.getError().isDownloadScheduleError() && inSchedule) {
				changed = true;
				client.resumeTorrent(torrent.getId());
			}
		}
		return changed;
	}

	public final boolean pauseOutsideSchedule() {
		boolean inSchedule = AlarmScheduler.isWithinWindow();
		boolean changed = false;
		for (Torrent torrent : TorrentManagerJni.getInstance().getTorrents()) {
			if (torrent.isRunning() && !inSchedule) {
				changed = true;
				client.setTorrentError(torrent.getId(), TorrentErrorCode.downloadScheduleErrorCode);
			}
		}
		return changed;
	}

}
