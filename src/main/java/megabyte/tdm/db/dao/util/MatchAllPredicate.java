package megabyte.tdm.db.dao.util;

import megabyte.tdm.downloadmanager.model.DownloadThread;

/**
 * Match all items in a collection.
 */
final class MatchAllPredicate implements ThreadInfoPredicate {

    /**
     * Always true.
     */
    @Override
    public final boolean matches(final DownloadThread element) {
        // Used by getAll to copy the whole list through the same filter path.
        return true;
    }
}
