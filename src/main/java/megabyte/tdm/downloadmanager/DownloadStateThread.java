/*
 * Stops a download task off the calling thread with a given status and error reason, waits for it
 * to end, then cancels its progress notification. The two-argument constructor uses
 * DownloadManager.STATUS_PAUSED with reason 0, which is a plain pause.
 */
package megabyte.tdm.downloadmanager;

import android.app.DownloadManager;

import megabyte.tdm.downloadmanager.transfer.DownloadTask;

final class DownloadStateThread extends Thread {
	
	private DownloadTask download;
	private int newState;
	private int errorReason = 0;

	final DownloadService service;
	
	DownloadStateThread(DownloadService service, DownloadTask download, int newState, int errorReason) {
		super();
		this.service = service;
		this.download = download;
		this.newState = newState;
		this.errorReason = errorReason;
	}

	DownloadStateThread(DownloadService service, DownloadTask download) {
		this(service, download, DownloadManager.STATUS_PAUSED, 0);
	}
	
	@Override
	public final void run() {
		try {
			// The task receives the status and reason to record as it stops.
			download.stopWithStatus(newState, errorReason);
			download.waitForFinish();
		}
		catch(Exception e) {
		}
		// Runs even when stopping or waiting threw, because those exceptions are ignored.
		service.statusNotifier.cancelNotification(download.getDownloadId());
	}	
}
