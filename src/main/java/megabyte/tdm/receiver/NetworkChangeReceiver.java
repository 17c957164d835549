package megabyte.tdm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import megabyte.tdm.downloadmanager.DownloadController;
import megabyte.tdm.torrentmanager.TorrentServiceClient;

/**
 * Each broadcast creates fresh controller and client instances to report a connectivity change.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		//This method is called when the BroadcastReceiver is receiving
		//an Intent broadcast.

		new DownloadController().onConnectivityChange();
		new TorrentServiceClient().notifyConnectivityChange();
	}
}
