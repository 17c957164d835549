package megabyte.tdm.downloadmanager;

import java.util.List;

import megabyte.tdm.downloadmanager.model.DownloadInfo;
import megabyte.tdm.util.NetworkUtils;

/**
 * Reacts to network and network-setting changes by failing or resuming downloads, then applies
 * the download time window, which depends on the network type.
 */
final class ConnectivityHandler {

    final DownloadService service;
    
    ConnectivityHandler(DownloadService service) {
		this.service = service;
	}

	public final void onConnectivityChange() {
		boolean networkAllowed =  NetworkUtils.isNetworkAllowed();
		// Note the inversion: downloads are failed only when the network is not allowed.
		applyNetworkState(!networkAllowed);
        // Runs after applyNetworkState so the service's resume and offline pause see the updated
        // states.
        applyTimeWindow();		
	}
	
	public final void restoreConnectionLostDownloads() {
		boolean networkAllowed =  NetworkUtils.isNetworkAllowed();
		if (networkAllowed) {
			resumeConnectionLost();
		}
	}

	public final void onConnectivitySettingsChanged() {
		boolean networkAllowed =  NetworkUtils.isNetworkAllowed();
		applyNetworkState(!networkAllowed);
		applyTimeWindow();
	}

	private void applyTimeWindow() {
        service.resumeWithinTimeWindow();
        service.pauseOutsideTimeWindow();		
	}

	private void resumeConnectionLost() {
		List<DownloadInfo> downloadInfos = service.getDownloadInfos();
		for (DownloadInfo downloadInfo : downloadInfos) {
			if (downloadInfo.isConnectionLost() && service.downloadDao.canBePausedAndResumed(downloadInfo)) {
				service.resumeDownload(downloadInfo);
			}
		}
	}

	private void applyNetworkState(boolean pause) {
		if (pause) {
			List<DownloadInfo> downloadInfos = service.getDownloadInfos();
			for (DownloadInfo downloadInfo : downloadInfos) {
				if (downloadInfo.isInProgress()) {
					// Reason 2004 with true, unlike the battery handler's 2005 with false.
					service.failDownload(downloadInfo, 2004, true);
				}
			}
		}
		else {
			resumeConnectionLost();
		}
	}
}
