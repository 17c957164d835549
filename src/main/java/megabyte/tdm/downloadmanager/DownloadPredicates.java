package megabyte.tdm.downloadmanager;

import megabyte.tdm.downloadmanager.model.DownloadInfo;

final class DownloadPredicates {

    /**
     * Whether the download is running or queued.
     */
    public static boolean isStoppable(DownloadInfo downloadInfo) {
        // Paused, failed or finished downloads are not stoppable and get no progress notification.
        return downloadInfo.isRunning() || downloadInfo.isQueued();
    }
    
}
