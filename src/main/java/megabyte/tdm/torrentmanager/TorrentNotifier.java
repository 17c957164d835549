/*
 * Broadcasts torrent events as Android intents through the given Context: responses to add, pause,
 * resume, remove and set-error requests, plus indications for metadata received, finished and
 * error. Every intent carries the torrent id under TORRENT_ID_PARAM, and responses also carry
 * RESP_STATUS_PARAM with the ResultCode name. Only the add response can report a status other than
 * OK. Each send method is synchronized on the instance, so broadcasts from different threads go
 * out one at a time.
 */
package megabyte.tdm.torrentmanager;

import android.content.Context;
import android.content.Intent;

import megabyte.tdm.torrentmanager.pojo.TorrentErrorCode;
import megabyte.tdm.torrentmanager.pojo.TorrentId;

public final class TorrentNotifier {
	private Context context;

	public TorrentNotifier(Context context) {
		super();
		this.context = context;
	}

	public synchronized void sendAddTorrentResponse(TorrentId id,
			String torrentKey, ResultCode respStatus) {
		Intent intent = createResponseIntent(TorrentActions.ADD_TORRENT_RESP, id, respStatus);
		// The add response alone also carries the request key, next to the id.
		intent.putExtra("TORRENT_URI_PARAM", torrentKey);
		context.sendBroadcast(intent);
	}

	public synchronized void sendPauseTorrentResponse(TorrentId id) {
		context.sendBroadcast(createResponseIntent(
				TorrentActions.PAUSE_TORRENT_RESP, id, ResultCode.OK));
	}

	public synchronized void sendResumeTorrentResponse(TorrentId id) {
		context.sendBroadcast(createResponseIntent(
				TorrentActions.RESUME_TORRENT_RESP, id, ResultCode.OK));
	}

	public synchronized void sendRemoveTorrentResponse(TorrentId id) {
		context.sendBroadcast(createResponseIntent(
				TorrentActions.REMOVE_TORRENT_RESP, id, ResultCode.OK));
	}

	public synchronized void sendSetTorrentErrorResponse(TorrentId id) {
		context.sendBroadcast(createResponseIntent(
				TorrentActions.SET_TORRENT_ERROR_RESP, id, ResultCode.OK));
	}


	public synchronized void sendTorrentMetadataReceived(TorrentId id) {
		context.sendBroadcast(createIntent(TorrentActions.TORRENT_METADATA_RECEIVED_IND, id));
	}

	public synchronized void sendTorrentFinished(TorrentId id) {
		context.sendBroadcast(createIntent(TorrentActions.TORRENT_FINISHED_IND, id));
	}

	public synchronized void sendTorrentError(TorrentId id, TorrentErrorCode error) {
		Intent intent = createIntent(TorrentActions.TORRENT_ERROR_IND, id);
		// putExtra accepts the error code object directly, which means TorrentErrorCode is of a
		// type Intent extras support.
		intent.putExtra("TORRENT_ERROR_CODE_PARAM", error);
		context.sendBroadcast(intent);
	}

	private static Intent createResponseIntent(String action, TorrentId id, ResultCode respStatus) {
		Intent intent = createIntent(action, id);
		// The status is sent as the enum's name, a String, not as the enum itself.
		intent.putExtra("RESP_STATUS_PARAM", respStatus.name());
		return intent;
	}

	private static Intent createIntent(String action, TorrentId id) {
		Intent intent = new Intent(action);
		intent.putExtra("TORRENT_ID_PARAM", id);
		return intent;
	}
}
