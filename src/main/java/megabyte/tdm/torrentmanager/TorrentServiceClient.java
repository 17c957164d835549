/*
 * Sends torrent commands and app events to TorrentService by building an explicit Intent whose
 * action is a TorrentActions string, adding named extras, and handing it to startService on the
 * application context. Each call is fire-and-forget: nothing here waits for or reads a response.
 * setPriority is the one path that skips the service and calls the native torrent manager
 * directly.
 */
package megabyte.tdm.torrentmanager;

import android.content.Context;
import android.content.Intent;

import megabyte.tdm.DownloadManagerApplication;
import megabyte.tdm.settings.AppSettings;
import megabyte.tdm.torrentmanager.pojo.TorrentErrorCode;
import megabyte.tdm.torrentmanager.pojo.TorrentId;

/**
 * Convenience class that provides easy access to Torrent related Android services.
 */
public final class TorrentServiceClient {
	
	/**
	 * Taken once from the application singleton when the client is created, so every intent is
	 * sent from the application context rather than from an activity.
	 */
	private Context context = DownloadManagerApplication.getInstance();

	/**
	 * Starts the Torrent Service.
	 */
	public final void startOnApplicationStart() {
		// Read at call time, so the service is told the download root as it is configured now.
		final String defaultTorrentSaveDir = AppSettings.getDownloadDirectoryRoot();

		context.startService(createServiceIntent(TorrentActions.ON_APPLICATION_START).putExtra("TORRENT_SAVE_DIR_PATH_PARAM", defaultTorrentSaveDir));
	}

	public final void onApplicationEnterForeground() {
		context.startService(createServiceIntent(TorrentActions.ON_APPLICATION_ENTER_FOREGROUND));
	}

	public final void notifyDownloadScheduleChanged() {
		context.startService(createServiceIntent(TorrentActions.TORRENT_DOWNLOAD_SCHEDULE_NEW_SETTINGS_IND));
	}

	public final void notifyConnectivityChange() {
		// Builds the same explicit intent as createServiceIntent, with no data URI and
		// TorrentService as target.
		context.startService(new Intent(TorrentActions.CONNECTIVITY_CHANGE_IND, null, context, TorrentService.class));
	}

	public final void notifyConnectivitySettingsChanged() {
		context.startService(new Intent(TorrentActions.CONNECTIVITY_NEW_SETTINGS_IND, null, context, TorrentService.class));
	}

	public final void notifyBatterySettingsChanged() {
		context.startService(new Intent(TorrentActions.BATTERY_NEW_SETTINGS_IND, null, context, TorrentService.class));
	}

	public final void notifyNotificationsSettingsChanged() {
		context.startService(new Intent(TorrentActions.NOTIFICATIONS_NEW_SETTINGS_IND, null, context, TorrentService.class));
	}

	public final void notifyChargerStateChanged(boolean isChargerPlugged) {
		// The service reads the charger state from the boolean extra "IS_CHARGER_PLUGGED_PARAM".
		context.startService(new Intent(TorrentActions.BATTERY_CHARGER_STATE_CHANGE_IND, null, context, TorrentService.class)
				.putExtra("IS_CHARGER_PLUGGED_PARAM", isChargerPlugged));
	}
	
	public final void addTorrent(String torrentUri) {
		// The save path is the current download root, read for each added torrent, not a
		// per-torrent choice.
		final String torrentSavePath = AppSettings.getDownloadDirectoryRoot();

		context.startService(createServiceIntent(TorrentActions.ADD_TORRENT_REQ)
				.putExtra("TORRENT_URI_PARAM", torrentUri)
				.putExtra("TORRENT_SAVE_DIR_PATH_PARAM", torrentSavePath));
	}

	public final void pauseTorrent(TorrentId torrentId) {
		// Pauses sent through this client always set the graceful flag to true.
		context.startService(createIdIntent(TorrentActions.PAUSE_TORRENT_REQ, torrentId).putExtra("TORRENT_GRACEFUL_PAUSE_PARAM", true));
	}

	public final void resumeTorrent(TorrentId torrentId) {
		context.startService(createIdIntent(TorrentActions.RESUME_TORRENT_REQ, torrentId));
	}
	
	public final void removeTorrent(TorrentId torrentId, boolean removeDownloadedFiles) {
		// The caller's choice of deleting downloaded files travels as a boolean extra with the
		// remove request.
		context.startService(createIdIntent(TorrentActions.REMOVE_TORRENT_REQ, torrentId).putExtra("TORRENT_REMOVE_DOWNLOADED_FILES_PARAM", removeDownloadedFiles));
	}

	public final void setTorrentError(TorrentId torrentId, TorrentErrorCode torrentError) {
		// The error object goes into the intent itself, so TorrentErrorCode must be Parcelable or
		// Serializable for a putExtra overload to accept it.
		context.startService(createIdIntent(TorrentActions.SET_TORRENT_ERROR_REQ, torrentId).putExtra("TORRENT_ERROR_CODE_PARAM", torrentError));
	}

	/**
	 * Static and synchronous: the priority goes straight to TorrentManagerJni on the calling
	 * thread and is not sent as a service intent.
	 */
	public static void setPriority(TorrentId torrentId, int index, int priority) {
		TorrentManagerJni.getInstance().setTorrentFilePriority(torrentId, index, priority);
	}

	/**
	 * Creates a new service intent with the passed in action and torrent id.
	 * @param action Intent name.
	 * @return Intent that holds the passed in <code>action</code> and <code>torrentId</code>
	 */
	private Intent createIdIntent(String action, TorrentId torrentId) {
		// The id is attached under "TORRENT_ID_PARAM", the one key that pause, resume, remove and
		// set-error requests share.
		return createServiceIntent(action).putExtra("TORRENT_ID_PARAM", torrentId);
	}
	
	private Intent createServiceIntent(String action) {
		// Passing the service class makes the intent explicit, so it is delivered only to
		// TorrentService; the data URI is left null.
		return new Intent(action, null, context, TorrentService.class);
	}
	
}
