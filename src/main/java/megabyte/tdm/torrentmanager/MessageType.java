package megabyte.tdm.torrentmanager;

/**
 * Constant names are used as intent action strings, see TorrentActions. A name change changes what
 * is sent and what is matched.
 */
public enum MessageType {
    /**
     * Adds a torrent to the torrent application.
     *
     * Request: Uri param containing the torrents uri and the save directory path.
     */
    ADD_TORRENT_REQ,
    /**
     * Response from the ADD_TORRENT_REQ action.
     */
    ADD_TORRENT_RESP,
    /**
     * Pauses the torrent transfer.
     *
     * Request: Torrents id that uniquely identifies the torrent object.
     */
    PAUSE_TORRENT_REQ,
    /**
     * Response from the PAUSE_TORRENT_REQ action.
     */
    PAUSE_TORRENT_RESP,
    /**
     * Resumes the transfer task for the specified torrent.
     *
     * Request: Torrents id that uniquely identifies the torrent object.
     */
    RESUME_TORRENT_REQ,
    /**
     * Response from the RESUME_TORRENT_REQ action.
     */
    RESUME_TORRENT_RESP,
    /**
     * Removes the torrent from the torrent library.
     *
     * Request: TorrentId that uniquely identifies the torrent.
     */
    REMOVE_TORRENT_REQ,
    /**
     * Response from the REMOVE_TORRENT_REQ action.
     */
    REMOVE_TORRENT_RESP,
    /**
     * Sets an error on a torrent.
     *
     * Request: TorrentId and the error code to set.
     */
    SET_TORRENT_ERROR_REQ,
    /**
     * Response from the SET_TORRENT_ERROR_REQ action.
     */
    SET_TORRENT_ERROR_RESP,
    /**
     * A torrent files meta data has been received and can now be used.
     */
    TORRENT_METADATA_RECEIVED_IND,
    /**
     * A torrent error has occurred.
     */
    TORRENT_ERROR_IND,
    /**
     * The torrent download has finished
     */
    TORRENT_FINISHED_IND,
    /**
     * The Torrent Service has been started at application start
     *
     * Request: The default save directory path.
     */
    ON_APPLICATION_START,
    /**
     * The user has opened the application.
     */
    ON_APPLICATION_ENTER_FOREGROUND,
    /**
     * A connectivity change occurred.
     */
    CONNECTIVITY_CHANGE_IND,
    /**
     * User has changed connectivity settings
     */
    CONNECTIVITY_NEW_SETTINGS_IND,
    /**
     * User has changed notification settings
     */
    NOTIFICATIONS_NEW_SETTINGS_IND,
    /**
     * User has changed charging state
     *
     * Request: Indicates if charger has been plugged or unplugged
     */
    BATTERY_CHARGER_STATE_CHANGE_IND,
    /**
     * User has changed battery settings
     */
    BATTERY_NEW_SETTINGS_IND,
    /**
     * battery is low
     */
    BATTERY_LOW,
    /**
     * User has changed torrent download schedule settings
     */
    TORRENT_DOWNLOAD_SCHEDULE_NEW_SETTINGS_IND,
    /**
     * torrent download schedule start event
     */
    TORRENT_DOWNLOAD_SCHEDULE_START_IND,
    /**
     * torrent download schedule end event
     */
    TORRENT_DOWNLOAD_SCHEDULE_END_IND,
}
