/*
 * Exposes each MessageType constant as its name string, for use as an Intent action, and turns
 * such a string back into the enum. Each constant is built with name(), so parseMessageType on any
 * of these strings returns the matching enum.
 */
package megabyte.tdm.torrentmanager;

/** Collection of sharable constants for intents.*/
public class TorrentActions {
	
	private static final String TAG = TorrentActions.class.getSimpleName();
	
	/**
	 * Each value equals the enum name, for example "ADD_TORRENT_REQ", so the sender's action
	 * string and the receiver's parsing always agree as long as both come from MessageType.
	 */
	public static final String ADD_TORRENT_REQ = MessageType.ADD_TORRENT_REQ.name();

	public static final String ADD_TORRENT_RESP = MessageType.ADD_TORRENT_RESP.name();

	public static final String PAUSE_TORRENT_REQ = MessageType.PAUSE_TORRENT_REQ.name();

	public static final String PAUSE_TORRENT_RESP = MessageType.PAUSE_TORRENT_RESP.name();

	public static final String RESUME_TORRENT_REQ = MessageType.RESUME_TORRENT_REQ.name();
	
	public static final String RESUME_TORRENT_RESP = MessageType.RESUME_TORRENT_RESP.name();
	
	public static final String REMOVE_TORRENT_REQ = MessageType.REMOVE_TORRENT_REQ.name();

	public static final String REMOVE_TORRENT_RESP = MessageType.REMOVE_TORRENT_RESP.name();

	public static final String SET_TORRENT_ERROR_REQ = MessageType.SET_TORRENT_ERROR_REQ.name();

	public static final String SET_TORRENT_ERROR_RESP = MessageType.SET_TORRENT_ERROR_RESP.name();

	public static final String TORRENT_METADATA_RECEIVED_IND = MessageType.TORRENT_METADATA_RECEIVED_IND.name();

	public static final String TORRENT_ERROR_IND = MessageType.TORRENT_ERROR_IND.name();

	public static final String TORRENT_FINISHED_IND = MessageType.TORRENT_FINISHED_IND.name();

	public static final String ON_APPLICATION_START = MessageType.ON_APPLICATION_START.name();

	public static final String ON_APPLICATION_ENTER_FOREGROUND = MessageType.ON_APPLICATION_ENTER_FOREGROUND.name();

	public static final String CONNECTIVITY_CHANGE_IND = MessageType.CONNECTIVITY_CHANGE_IND.name();

	public static final String CONNECTIVITY_NEW_SETTINGS_IND = MessageType.CONNECTIVITY_NEW_SETTINGS_IND.name();

	public static final String NOTIFICATIONS_NEW_SETTINGS_IND = MessageType.NOTIFICATIONS_NEW_SETTINGS_IND.name();

	public static final String BATTERY_CHARGER_STATE_CHANGE_IND = MessageType.BATTERY_CHARGER_STATE_CHANGE_IND.name();

	public static final String BATTERY_NEW_SETTINGS_IND = MessageType.BATTERY_NEW_SETTINGS_IND.name();

	public static final String BATTERY_LOW = MessageType.BATTERY_LOW.name();

	public static final String TORRENT_DOWNLOAD_SCHEDULE_NEW_SETTINGS_IND = MessageType.TORRENT_DOWNLOAD_SCHEDULE_NEW_SETTINGS_IND.name();

	public static final String TORRENT_DOWNLOAD_SCHEDULE_START_IND = MessageType.TORRENT_DOWNLOAD_SCHEDULE_START_IND.name();

	public static final String TORRENT_DOWNLOAD_SCHEDULE_END_IND = MessageType.TORRENT_DOWNLOAD_SCHEDULE_END_IND.name();


	/**
	 * Enum.valueOf needs an exact, case-sensitive match: "PAUSE_TORRENT_REQ" yields
	 * MessageType.PAUSE_TORRENT_REQ, while "pause_torrent_req" or any unknown action throws
	 * IllegalArgumentException, and a null string throws NullPointerException.
	 */
	public static MessageType parseMessageType(String messageTypeString) {
		return MessageType.valueOf(messageTypeString);
	}

}
