package megabyte.tdm.downloadmanager;

import java.util.List;

import megabyte.tdm.downloadmanager.model.DownloadInfo;
import megabyte.tdm.util.BatteryUtils;

/**
 * Pauses or stops downloads when connectivity or its settings change; runs inside DownloadService
 * and uses its list and DAO.
 */
final class ConnectivityHandler {

    final DownloadService service;
    
    ConnectivityHandler(DownloadService service) {
		this.service = service;
	}
    

	public final void pauseIfDisconnected() {
		// Pauses only when shouldPauseOnBatteryLow is false, the same test used below for the
		// pause branch.
		if (!BatteryUtils.shouldPauseOnBatteryLow()) {
			//TODO only those that are paused because of error (not due to pause by the user)
			pauseAll();
		}
	}

	public final void onConnectivityChange() {
		boolean resume = BatteryUtils.shouldPauseOnBatteryLow();
		applyNetworkState(resume);
	}

	public final void onAppEnterForeground() {
		resumeAll();
	}
	
	public final void onConnectivityNewSettings() {
		boolean resume = BatteryUtils.shouldPauseOnBatteryLow();
		applyNetworkState(resume);
	}

	private void pauseAll() {
		List<DownloadInfo> downloadInfos = service.getDownloadInfos();
		for (DownloadInfo downloadInfo : downloadInfos) {
			// Only downloads that are network-pausable and that the DAO says can resume are
			// paused; others keep running.
			if (downloadInfo.isNetworkPausable() && service.downloadDao.canBePausedAndResumed(downloadInfo)) {
				service.pauseDownload(downloadInfo);
			}
		}
	}

	private void resumeAll() {
		List<DownloadInfo> downloadInfos = service.getDownloadInfos();
		for (DownloadInfo downloadInfo : downloadInfos) {
			if (downloadInfo.isInProgress()) {
				// In-progress downloads are failed with reason 2005 and false, not resumed,
				// despite the method name.
				service.failDownload(downloadInfo, 2005, false);
			}
		}
	}

	private void applyNetworkState(boolean resume) {
		if (resume) {
        	resumeAll();
        }
        else {
        	pauseAll();
        }	
	}
}
