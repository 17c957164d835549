/*
 * Relays power connected and disconnected broadcasts to both the download controller and the
 * torrent service client, passing true when a charger is plugged in and false when it is
 * unplugged.
 */
package megabyte.tdm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import megabyte.tdm.downloadmanager.DownloadController;
import megabyte.tdm.torrentmanager.TorrentServiceClient;

public class BatteryChargerStatusChangeReceiver extends BroadcastReceiver {

	/** Controls download manager functions */
	private DownloadController downloadController;
	/**
	 * Both collaborators are created in the constructor and shared by every onReceive call on this
	 * instance.
	 */
	private TorrentServiceClient torrentClient;

	public BatteryChargerStatusChangeReceiver() {
		downloadController = new DownloadController();
		torrentClient = new TorrentServiceClient();
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
			this.onPowerChanged(true);

		} else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
			this.onPowerChanged(false);
		}
	}

	private void onPowerChanged(boolean isBatteryCharging) {

		this.downloadController.onChargerStateChange(isBatteryCharging);
		this.torrentClient.notifyChargerStateChanged(isBatteryCharging);
	}
}
