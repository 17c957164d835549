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
    

	/**
	 * This only ever resumes. Pausing comes from onBatteryLow or from applyChargerState.
	 */
	public final void checkBatteryLevel() {
		// Resumes only when shouldPauseOnBatteryLow is false, the same test used below for the
		// pause branch.
		if (!BatteryUtils.shouldPauseOnBatteryLow()) {
			//TODO only those that are paused because of error (not due to pause by the user)
			resumeAll();
		}
	}

	/**
	 * Charger changes and battery setting changes use the same rule: the current
	 * shouldPauseOnBatteryLow result picks pause or resume.
	 */
	public final void onChargerStateChange() {
		boolean pause = BatteryUtils.shouldPauseOnBatteryLow();
		applyChargerState(pause);
	}

	public final void onBatteryLow() {
		pauseAll();
	}
	
	public final void onBatterySettingsChanged() {
		boolean pause = BatteryUtils.shouldPauseOnBatteryLow();
		applyChargerState(pause);
	}

	private void resumeAll() {
		List<DownloadInfo> downloadInfos = service.getDownloadInfos();
		for (DownloadInfo downloadInfo : downloadInfos) {
			// Only downloads failed for low battery that the DAO says can resume are resumed;
			// others stay as they are.
			if (downloadInfo.isBatteryLow() && service.downloadDao.canBePausedAndResumed(downloadInfo)) {
				// Downloads paused by the user have paused status rather than failed with 2005, so
				// they are not resumed here.
				service.resumeDownload(downloadInfo);
			}
		}
	}

	private void pauseAll() {
		List<DownloadInfo> downloadInfos = service.getDownloadInfos();
		for (DownloadInfo downloadInfo : downloadInfos) {
			// Both queued and running downloads are failed with 2005, which isBatteryLow matches,
			// so resumeAll can find them later.
			if (downloadInfo.isInProgress()) {
				// In-progress downloads are paused by failing them with reason 2005 and false.
				service.failDownload(downloadInfo, 2005, false);
			}
		}
	}

	private void applyChargerState(boolean pause) {
		if (pause) {
        	pauseAll();
        }
        else {
        	resumeAll();
        }	
	}
}
