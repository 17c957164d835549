/*
 * Each response method builds an intent for its action and adds the result's enum name. It also
 * adds the download id, except in the start response that has no id. It then broadcasts the intent
 * through the stored context. The finished indication carries only the id. Every public method is
 * synchronized on this instance, so concurrent callers send one at a time.
 */
package megabyte.tdm.downloadmanager.response;

import android.content.Context;
import android.content.Intent;

import megabyte.tdm.downloadmanager.DownloadResult;
import megabyte.tdm.downloadmanager.IntentActions;

/**
 * Sends the download service's answers and events as app broadcasts, as TorrentNotifier does for
 * torrents: the download id under "DOWNLOAD_ID_PARAM", the result name under "RESP_STATUS_PARAM".
 */
public final class DownloadResponder {
	/**
	 * Held for the responder's lifetime and used for every broadcast.
	 */
	private Context context;

	public DownloadResponder(Context context) {
		this.context = context;
	}

	/**
	 * Without an id: the request failed before a download was added.
	 */
	public synchronized void sendStartResponse(DownloadResult result) {
		context.sendBroadcast(createResponseIntent(IntentActions.ACTION_START_DOWNLOAD_RESP, result));
	}

	public synchronized void sendStartResponse(DownloadResult result, long downloadId) {
		send(IntentActions.ACTION_START_DOWNLOAD_RESP, result, downloadId);
	}

	public synchronized void sendRestartResponse(DownloadResult result, long downloadId) {
		send(IntentActions.ACTION_RESTART_DOWNLOAD_RESP, result, downloadId);
	}

	public synchronized void sendPauseResponse(DownloadResult result, long downloadId) {
		send(IntentActions.ACTION_PAUSE_DOWNLOAD_RESP, result, downloadId);
	}

	public synchronized void sendResumeResponse(DownloadResult result, long downloadId) {
		send(IntentActions.ACTION_RESUME_DOWNLOAD_RESP, result, downloadId);
	}

	public synchronized void sendRemoveResponse(DownloadResult result, long downloadId) {
		send(IntentActions.ACTION_REMOVE_DOWNLOAD_RESP, result, downloadId);
	}

	/**
	 * No RESP_STATUS_PARAM here, because a finished indication is an event and not an answer to a
	 * request.
	 */
	public synchronized void sendDownloadFinishedInd(long downloadId) {
		Intent intent = new Intent(IntentActions.ACTION_DOWNLOAD_FINISHED_IND);
		intent.putExtra("DOWNLOAD_ID_PARAM", downloadId);
		context.sendBroadcast(intent);
	}

	private void send(String action, DownloadResult result, long downloadId) {
		Intent intent = createResponseIntent(action, result);
		intent.putExtra("DOWNLOAD_ID_PARAM", downloadId);
		context.sendBroadcast(intent);
	}

	/**
	 * The status is sent as the constant's name string rather than its ordinal, so receivers can
	 * restore it with DownloadResult.valueOf.
	 */
	private static Intent createResponseIntent(String action, DownloadResult result) {
		Intent intent = new Intent(action);
		intent.putExtra("RESP_STATUS_PARAM", result.name());
		return intent;
	}
}
