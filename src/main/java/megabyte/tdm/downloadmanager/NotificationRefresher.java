/*
 * Answers the periodic notifier's question whether any download is active, and refreshes
 * notifications while checking: each running or queued download gets its progress notification
 * updated, and every other download has its notification cancelled.
 */
package megabyte.tdm.downloadmanager;

import java.util.List;

import megabyte.tdm.downloadmanager.model.DownloadInfo;
import megabyte.tdm.notify.ActiveDownloadChecker;

final class NotificationRefresher implements ActiveDownloadChecker {

    final DownloadNotifier notifier;
    
    NotificationRefresher(DownloadNotifier notifier) {
		this.notifier = notifier;
	}

	@Override
    public final boolean isDownloading() {
        boolean isActive = false;

        List<DownloadInfo> downloadInfos = notifier.service.getDownloadInfos();
        for (DownloadInfo download : downloadInfos) {
            if (DownloadPredicates.isStoppable(download)) {
                // The non-short-circuit | keeps updating each stoppable download even after one
                // returned true. If progress notifications are off, updateNotification returns
                // false, so the result is false even while downloads run.
                isActive = isActive | notifier.updateNotification(download);
            }
            else {
                notifier.cancelNotification(download.getId());
            }
        }

        return isActive;
    }
}
