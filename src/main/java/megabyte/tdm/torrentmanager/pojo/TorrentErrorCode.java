/*
 * Value pair identifying a torrent error, with fixed codes the app compares against. Native
 * callers build fresh instances, so each is- method matches through the private is helper, which
 * compares category and code by value; a pair built elsewhere with the same numbers still matches
 * the constants.
 */
package megabyte.tdm.torrentmanager.pojo;

import java.io.Serializable;

/**
 * A torrent error as (category, code). Category 100 holds the errors the app sets itself to pause
 * a torrent; category 3 holds system (errno) errors.
 */
public final class TorrentErrorCode implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final int SYSTEM_CATEGORY = 3;
    private static final int PERMISSION_DENIED = 13;
    private static final int MISC_CATEGORY = 100;

    /**
     * The four app-set codes share category 100 and differ only by code, 1 to 4.
     */
    public static final TorrentErrorCode connectionDownErrorCode = new TorrentErrorCode(MISC_CATEGORY, 1);
    public static final TorrentErrorCode lowBatteryErrorCode = new TorrentErrorCode(MISC_CATEGORY, 2);
    public static final TorrentErrorCode downloadScheduleErrorCode = new TorrentErrorCode(MISC_CATEGORY, 3);
    public static final TorrentErrorCode noStorageAccessErrorCode = new TorrentErrorCode(MISC_CATEGORY, 4);

    private final int errorCategory;
    private final int errorCode;

    public TorrentErrorCode(int errorCategory, int errorCode) {
        this.errorCategory = errorCategory;
        this.errorCode = errorCode;
    }

    public int getErrorCategory() {
        return errorCategory;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Both fields must match: code 13 in any category other than 3 is not a permission error.
     */
    public boolean isPermissionDeniedError() {
        return errorCategory == SYSTEM_CATEGORY && errorCode == PERMISSION_DENIED;
    }

    public boolean isMiscErrorCategory() {
        return errorCategory == MISC_CATEGORY;
    }

    public boolean isConnectionDownError() {
        return is(connectionDownErrorCode);
    }

    public boolean isLowBatteryError() {
        return is(lowBatteryErrorCode);
    }

    public boolean isDownloadScheduleError() {
        return is(downloadScheduleErrorCode);
    }

    public boolean isNoStorageAccessError() {
        return is(noStorageAccessErrorCode);
    }

    private boolean is(TorrentErrorCode other) {
        return errorCategory == other.errorCategory && errorCode == other.errorCode;
    }

    @Override
    public String toString() {
        // Joins the pair with an underscore, for example category 100 and code 4 give "100_4".
        return errorCategory + "_" + errorCode;
    }
}
