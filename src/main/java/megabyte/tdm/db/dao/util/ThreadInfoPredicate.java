package megabyte.tdm.db.dao.util;

import megabyte.tdm.downloadmanager.model.DownloadThread;

/**
 * The filter shared by the select, test and remove helpers in DownloadThreadInfoCache.
 */
interface ThreadInfoPredicate {

    /**
     * The method to decide where the specified element should be included in the list it checks against.
     *
     * @param info The element to check.
     * @return True if the element should be included in the list, false otherwise.
     */
    boolean matches(DownloadThread info);
}
