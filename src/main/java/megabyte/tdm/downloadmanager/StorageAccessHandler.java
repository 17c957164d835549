package megabyte.tdm.downloadmanager;

import java.util.List;

import megabyte.tdm.downloadmanager.model.DownloadInfo;

/**
 * Resumes downloads that failed for lack of storage access
 */
final class StorageAccessHandler {

    final DownloadService service;
    
    StorageAccessHandler(DownloadService service) {
		this.service = service;
	}

	public final void resumeEligibleDownloads() {
		// Downloads failed with 2007 that the DAO refuses stay failed until another call.
		List<DownloadInfo> downloadInfos = service.getDownloadInfos();
		for (DownloadInfo downloadInfo : downloadInfos) {
			// Same double test as the other handlers: the download must have failed for this reason
			// and the DAO must allow pause and resume.
			if (downloadInfo.hasNoStorageAccess() && service.downloadDao.canBePausedAndResumed(downloadInfo)) {
				service.resumeDownload(downloadInfo);
			}
		}
	}
	
}
