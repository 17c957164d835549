package megabyte.tdm.downloadmanager;

import java.util.List;

import megabyte.tdm.downloadmanager.model.DownloadInfo;

/**
 * Auto-pause downloads
 */
final class AutoPauseHandler {

    final DownloadService service;
    
    AutoPauseHandler(DownloadService service) {
		this.service = service;
	}

	public final void pauseEligibleDownloads() {
		List<DownloadInfo> downloadInfos = service.getDownloadInfos();
		for (DownloadInfo downloadInfo : downloadInfos) {
			// Same double test as the other handlers: the download must allow auto-pause and the
			// DAO must allow pause and resume.
			if (downloadInfo.hasNoStorageAccess() && service.downloadDao.canBePausedAndResumed(downloadInfo)) {
				service.resumeDownload(downloadInfo);
			}
		}
	}
	
}
