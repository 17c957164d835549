package megabyte.tdm.downloadmanager;

import java.util.List;

import megabyte.tdm.downloadmanager.model.DownloadInfo;
import megabyte.tdm.util.NetworkUtils;

/**
 * Reacts to charger, battery and network-setting changes by pausing or failing downloads, then
 * reloads the service.
 */
final class ChargerHandler {

    final DownloadService service;
    
    ChargerHandler(DownloadService service) {
		this.service = service;
	}

	public final void onChargerChange() {
		boolean networkAllowed =  NetworkUtils.isNetworkAllowed();
		// Note the inversion: downloads are failed only when the network is not allowed.
		applyChargerState(!networkAllowed);
        // Runs after applyChargerState so the service's resume and offline pause see the updated
        // states.
        reloadService();		
	}
	
	public final void onBatteryChange() {
		boolean networkAllowed =  NetworkUtils.isNetworkAllowed();
		if (networkAllowed) {
			pauseNonResumable();
		}
	}

	public final void onNetworkSettingsChanged() {
		boolean networkAllowed =  NetworkUtils.isNetworkAllowed();
		applyChargerState(!networkAllowed);
		reloadService();
	}

	private void reloadService() {
        service.resumeOnConnected();
        service.pauseOffline();		
	}

	private void pauseNonResumable() {
		List<DownloadInfo> downloadInfos = service.getDownloadInfos();
		for (DownloadInfo downloadInfo : downloadInfos) {
			if (downloadInfo.isChargerPausable() && service.downloadDao.canBePausedAndResumed(downloadInfo)) {
				service.pauseDownload(downloadInfo);
			}
		}
	}

	private void applyChargerState(boolean enable) {
		if (enable) {
			List<DownloadInfo> downloadInfos = service.getDownloadInfos();
			for (DownloadInfo downloadInfo : downloadInfos) {
				if (downloadInfo.isInProgress()) {
					// Reason 2004 with true, unlike the connectivity handler's 2005 with false.
					service.failDownload(downloadInfo, 2004, true);
				}
			}
		}
		else {
			pauseNonResumable();
		}
	}
}
