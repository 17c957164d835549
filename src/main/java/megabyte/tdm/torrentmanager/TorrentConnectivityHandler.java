/*
 * Reacts to network changes by tagging running torrents with the connection-down error when
 * NetworkUtils disallows the network, or resuming torrents with that error when it is allowed. It
 * then re-applies the download schedule through the shared TorrentScheduleHandler.
 * onConnectivityRestored only resumes and leaves the schedule alone.
 */
package megabyte.tdm.torrentmanager;

import megabyte.tdm.torrentmanager.pojo.Torrent;
import megabyte.tdm.torrentmanager.pojo.TorrentErrorCode;
import megabyte.tdm.util.NetworkUtils;

final class TorrentConnectivityHandler {
	private TorrentServiceClient client = new TorrentServiceClient();
	private TorrentScheduleHandler scheduleHandler;

	public TorrentConnectivityHandler(TorrentScheduleHandler scheduleHandler) {
		this.scheduleHandler = scheduleHandler;
	}

	public final void onConnectivityChanged() {
		updateConnectionDown(!NetworkUtils.isNetworkAllowed());
		applySchedule();
	}

	public final void onConnectivitySettingsChanged() {
		updateConnectionDown(!NetworkUtils.isNetworkAllowed());
		applySchedule();
	}

	public final void onConnectivityRestored() {
		if (NetworkUtils.isNetworkAllowed()) {
			resumeConnectionDownTorrents();
		}
	}

	private void resumeConnectionDownTorrents() {
		for (Torrent torrent : TorrentManagerJni.getInstance().getTorrents()) {
			if (torrent.getError().isConnectionDownError()) {
				client.resumeTorrent(torrent.getId());
			}
		}
	}

	private void applySchedule() {
		// Each schedule call reads the time window on its own, and one acts only inside the window
		// while the other acts only outside it, so normally only one of the two changes anything.
		scheduleHandler.resumeWithinSchedule();
		scheduleHandler.pauseOutsideSchedule();
	}

	private void updateConnectionDown(boolean error) {
		if (error) {
			for (Torrent torrent : TorrentManagerJni.getInstance().getTorrents()) {
				// Only running torrents are tagged, so torrents paused for other reasons are not
				// resumed when the network returns.
				if (torrent.isRunning()) {
					client.setTorrentError(torrent.getId(), TorrentErrorCode.connectionDownErrorCode);
				}
			}
		} else {
			resumeConnectionDownTorrents();
		}
	}
}
