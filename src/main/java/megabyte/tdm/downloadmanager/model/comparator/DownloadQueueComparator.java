package megabyte.tdm.downloadmanager.model.comparator;

import java.util.Comparator;

import megabyte.tdm.downloadmanager.model.DownloadInfo;

/**
 * Queue order: first added, first started (ids grow with each insert).
 */
public class DownloadQueueComparator implements Comparator<DownloadInfo> {
    @Override
    public int compare(DownloadInfo obj1, DownloadInfo obj2) {
        // Long.compare avoids the overflow that subtracting two long ids could give.
        return Long.compare(obj1.getId(), obj2.getId());
    }
}
