/*
 * Pauses running torrents by tagging them with the low-battery error, and resumes torrents
 * carrying that error, through TorrentServiceClient. The settings-changed and state-changed entry
 * points both ask BatteryUtils.shouldPauseOnBatteryLow and then pause or resume. onBatteryLow
 * pauses without checking, and onBatteryRecovered resumes only when pausing is no longer required.
 */
package megabyte.tdm.torrentmanager;

import megabyte.tdm.torrentmanager.pojo.Torrent;
import megabyte.tdm.torrentmanager.pojo.TorrentErrorCode;
import megabyte.tdm.util.BatteryUtils;

final class TorrentBatteryHandler {
	private TorrentServiceClient client = new TorrentServiceClient();

	TorrentBatteryHandler() {}

	public final void onBatterySettingsChanged() {
		applyBatteryState(BatteryUtils.shouldPauseOnBatteryLow());
	}

	public final void onBatteryLow() {
		pauseLowBatteryTorrents();
	}

	public final void onBatteryStateChanged() {
		applyBatteryState(BatteryUtils.shouldPauseOnBatteryLow());
	}

	public final void onBatteryRecovered() {
		if (!BatteryUtils.shouldPauseOnBatteryLow()) {
			resumeLowBatteryTorrents();
		}
	}

	private void resumeLowBatteryTorrents() {
		for (Torrent torrent : TorrentManagerJni.getInstance().getTorrents()) {
			if (torrent.getError().isLowBatteryError()) {
				client.resumeTorrent(torrent.getId());
			}
		}
	}

	private void pauseLowBatteryTorrents() {
		for (Torrent torrent : TorrentManagerJni.getInstance().getTorrents()) {
			// Only running torrents get the error, so a torrent already paused for another reason
			// keeps no low-battery error and is not resumed later by resumeLowBatteryTorrents.
			if (torrent.isRunning()) {
				client.setTorrentError(torrent.getId(), TorrentErrorCode.lowBatteryErrorCode);
			}
		}
	}

	private void applyBatteryState(boolean paused) {
		if (paused) {
			pauseLowBatteryTorrents();
		} else {
			resumeLowBatteryTorrents();
		}
	}

}
