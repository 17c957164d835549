package megabyte.tdm.downloadmanager;

/**
 * Constant names are the intent action strings; renaming one changes the action the service
 * receives.
 */
public enum DownloadAction {
	START_DOWNLOAD_REQ,
	START_DOWNLOAD_RESP,
	RESTART_DOWNLOAD_REQ,
	RESTART_DOWNLOAD_RESP,
	PAUSE_DOWNLOAD_REQ,
	PAUSE_DOWNLOAD_RESP,
	RESUME_DOWNLOAD_REQ,
	RESUME_DOWNLOAD_RESP,
	REMOVE_DOWNLOAD_REQ,
	REMOVE_DOWNLOAD_RESP,
	
	DOWNLOAD_FINISHED_IND,

	//application life cycle events
	ON_APPLICATION_START,
	ON_APPLICATION_ENTER_FOREGROUND,

	//auto-restore interrupted download on new network connection
	RESTORE_CONNECTION_LOST_DOWNLOADS_IND,
	
	//connectivity events
	CONNECTIVITY_CHANGE_IND,
	CONNECTIVITY_NEW_SETTINGS_IND,
	
	//battery events
	BATTERY_CHARGER_STATE_CHANGE_IND,

	BATTERY_NEW_SETTINGS_IND,
	
	//notification events
	NOTIFICATIONS_NEW_SETTINGS_IND,

	//download scheduler events
	DOWNLOAD_SCHEDULE_NEW_SETTINGS_IND,
	DOWNLOAD_SCHEDULE_START_IND,
	DOWNLOAD_SCHEDULE_END_IND
}
