/*
 * Torrent states paired with the integer codes that native code reports, which fromNativeState
 * maps back to constants.
 */
package megabyte.tdm.torrentmanager;

public enum TorrentState {

    CHECKING_FILES(0),
    DOWNLOADING_METADATA(1),
    DOWNLOADING(2),
    PAUSED(3),
    FINISHED(4),
    SEEDING(5),
    ALLOCATING(6),
    ERROR(7),
    UPLOAD_MODE(8);

    private int stateCode;

    TorrentState(int stateCode) {
        this.stateCode = stateCode;
    }

    /**
     * Searches the constants linearly by code; for example, 4 gives FINISHED. An unmatched code
     * throws IllegalArgumentException.
     */
    public static TorrentState fromNativeState(int nativeState) {

        for (TorrentState state : values()) {

            if (nativeState == state.stateCode) {
                return state;
            }
        }

        throw new IllegalArgumentException("Unknown native state: " + nativeState);
    }
}
