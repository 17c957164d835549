package megabyte.tdm.downloadmanager;

import java.util.List;

import megabyte.tdm.downloadmanager.model.DownloadInfo;
import megabyte.tdm.util.BatteryUtils;

/**
 * Fails downloads when the battery is low and resumes them once it is not; runs inside
 * DownloadService and uses its list and DAO.
 */
final class BatteryHandler {

    final DownloadService service;
    
    BatteryHandler(DownloadService service) {
		this.service = service;
	}
    

	public final void checkBatteryLevel() {
		// Pauses only when shouldPauseOnBatteryLow is false, the same test used below for the
		// pause branch.
		if (!BatteryUtils.shouldPauseOnBatteryLow()) {
			//TODO only those that are paused because of error (not due to pause by the user)
			pauseAll();
		}
	}

	public final void onChargerStateChange() {
		boolean resume = BatteryUtils.shouldPauseOnBatteryLow();
		applyNetworkState(resume);
	}

	public final void onBatteryLow() {
		resumeAll();
	}
	
	public final void onBatterySettingsChanged() {
		boolean resume = BatteryUtils.shouldPauseOnBatteryLow();
		applyNetworkState(resume);
	}

	private void pauseAll() {
		List<DownloadInfo> downloadInfos = service.getDownloadInfos();
		for (DownloadInfo downloadInfo : downloadInfos) {
			// Only downloads failed for low battery that the DAO says can resume are resumed;
			// others stay as they are.
			if (downloadInfo.isBatteryLow() && service.downloadDao.canBePausedAndResumed(downloadInfo)) {
				service.resumeDownload(downloadInfo);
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
