/*
 * Shows the "added to queue" toast when a broadcast answers either a plain download start or a
 * torrent add. Each check parses the action with its own parser and treats any exception as a
 * non-match.
 */
package megabyte.tdm.activity.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import megabyte.tdm.downloadmanager.DownloadAction;
import megabyte.tdm.downloadmanager.IntentActions;
import megabyte.tdm.torrentmanager.MessageType;
import megabyte.tdm.torrentmanager.TorrentActions;

public class DownloadStartReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (isDownloadStartResponse(intent) || isAddTorrentResponse(intent)) {
			QueueToast.showAddedToast(context);
		}
	}

	private static boolean isDownloadStartResponse(Intent intent) {
		// Actions this parser cannot read throw, and returning false here still lets the torrent
		// check run.
		try {
			return IntentActions.parseAction(intent.getAction()) == DownloadAction.START_DOWNLOAD_RESP;
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean isAddTorrentResponse(Intent intent) {
		try {
			return TorrentActions.parseMessageType(intent.getAction()) == MessageType.ADD_TORRENT_RESP;
		} catch (Exception e) {
			return false;
		}
	}
}
