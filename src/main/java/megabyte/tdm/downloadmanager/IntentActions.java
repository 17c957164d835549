/*
 * Exposes the name of each DownloadAction constant as a string intent action, so the sender and
 * DownloadService use matching strings and parseAction can turn a received action back into the
 * enum. Because each string is the constant's name, renaming a constant changes the action string
 * it stands for.
 */
package megabyte.tdm.downloadmanager;

/**
 * Intent actions sent to the download service
 */
public class IntentActions {

	/**
	 * Each value equals the constant's name, for example "START_DOWNLOAD_REQ", so it round-trips
	 * through parseAction.
	 */
	public static final String ACTION_START_DOWNLOAD_REQ = DownloadAction.START_DOWNLOAD_REQ.name();
	public static final String ACTION_START_DOWNLOAD_RESP = DownloadAction.START_DOWNLOAD_RESP.name();
	public static final String ACTION_RESTART_DOWNLOAD_REQ = DownloadAction.RESTART_DOWNLOAD_REQ.name();
	public static final String ACTION_RESTART_DOWNLOAD_RESP = DownloadAction.RESTART_DOWNLOAD_RESP.name();
	public static final String ACTION_PAUSE_DOWNLOAD_REQ = DownloadAction.PAUSE_DOWNLOAD_REQ.name();
	public static final String ACTION_PAUSE_DOWNLOAD_RESP = DownloadAction.PAUSE_DOWNLOAD_RESP.name();
	public static final String ACTION_RESUME_DOWNLOAD_REQ = DownloadAction.RESUME_DOWNLOAD_REQ.name();
	public static final String ACTION_RESUME_DOWNLOAD_RESP = DownloadAction.RESUME_DOWNLOAD_RESP.name();
	public static final String ACTION_REMOVE_DOWNLOAD_REQ = DownloadAction.REMOVE_DOWNLOAD_REQ.name();
	public static final String ACTION_REMOVE_DOWNLOAD_RESP = DownloadAction.REMOVE_DOWNLOAD_RESP.name();
	public static final String ACTION_DOWNLOAD_FINISHED_IND = DownloadAction.DOWNLOAD_FINISHED_IND.name();
	
	//application life cycle events
	public static final String ACTION_ON_APPLICATION_START = DownloadAction.ON_APPLICATION_START.name();
	public static final String ACTION_ON_APPLICATION_ENTER_FOREGROUND = DownloadAction.ON_APPLICATION_ENTER_FOREGROUND.name();

	//auto-restore interrupted download on new network connection
	public static final String ACTION_RESTORE_CONNECTION_LOST_DOWNLOADS_IND = DownloadAction.RESTORE_CONNECTION_LOST_DOWNLOADS_IND.name();

	//connectivity events
	public static final String ACTION_CONNECTIVITY_CHANGE_IND = DownloadAction.CONNECTIVITY_CHANGE_IND.name();
	public static final String ACTION_CONNECTIVITY_NEW_SETTINGS_IND = DownloadAction.CONNECTIVITY_NEW_SETTINGS_IND.name();


	//battery events
	public static final String ACTION_BATTERY_CHARGER_STATE_CHANGE_IND = DownloadAction.BATTERY_CHARGER_STATE_CHANGE_IND.name();

	public static final String ACTION_BATTERY_NEW_SETTINGS_IND = DownloadAction.BATTERY_NEW_SETTINGS_IND.name();

	
	public static final String ACTION_NOTIFICATIONS_NEW_SETTINGS_IND = DownloadAction.NOTIFICATIONS_NEW_SETTINGS_IND.name();

	public static final String ACTION_DOWNLOAD_SCHEDULE_NEW_SETTINGS_IND = DownloadAction.DOWNLOAD_SCHEDULE_NEW_SETTINGS_IND.name();
	public static final String ACTION_DOWNLOAD_SCHEDULE_START_IND = DownloadAction.DOWNLOAD_SCHEDULE_START_IND.name();
	public static final String ACTION_DOWNLOAD_SCHEDULE_END_IND = DownloadAction.DOWNLOAD_SCHEDULE_END_IND.name();
	
	private static final String TAG = IntentActions.class.getSimpleName();
	
	/**
	 * Uses Enum.valueOf, so "PAUSE_DOWNLOAD_REQ" gives PAUSE_DOWNLOAD_REQ, an unknown string
	 * throws IllegalArgumentException and null throws NullPointerException; callers must handle
	 * both.
	 */
	public static DownloadAction parseAction(String action) {
		return DownloadAction.valueOf(action);
	}
	
	/**
	 * Same mapping for results; "OK" gives DownloadResult.OK and any other string fails the same
	 * way as in parseAction.
	 */
	public static DownloadResult parseResult(String result) throws Exception {
		return DownloadResult.valueOf(result);
	}
}
