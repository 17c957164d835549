package megabyte.tdm.db.dao.util;

import megabyte.tdm.downloadmanager.model.DownloadThread;

/**
 * Checks if the specified instance's download id is equals to the predicate item instance.
 */
final class DownloadIdPredicate implements ThreadInfoPredicate {

    /**
     * Id to check against.
     */
    private long downloadId;

    /**
     * Constructor.
     * <p/>
     * Sets up this predicate.
     *
     * @param downloadId Id to check against.
     */
    public DownloadIdPredicate(final long downloadId) {
        this.downloadId = downloadId;
    }

    /**
     * True if the specified instance's download id is equals to the predicate item instance.
     *
     * @param threadInfo Instance to check.
     */
    @Override
    public final boolean matches(final DownloadThread threadInfo) {
        // A plain long equality check, so a negative or zero id only matches threads with exactly
        // that id.
        return downloadId == threadInfo.getDownloadId();
    }
}
