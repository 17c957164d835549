/*
 * Removes a download off the calling thread: stops its task and waits for it to end, then deletes
 * its DAO record, its file and both of its notifications, in that order.
 */
package megabyte.tdm.downloadmanager;

import megabyte.tdm.downloadmanager.transfer.DownloadTask;
import megabyte.tdm.file.FileDeleter;

final class DownloadRemoverThread extends Thread {

	private DownloadTask download;

	final DownloadService service;
	
	DownloadRemoverThread(DownloadService service, DownloadTask download) {
		super();
		this.service = service;
		this.download = download;
	}

	@Override
	public final void run() {
		try {
			download.stop();
			download.waitForFinish();
		}
		catch(Exception e) {
		}
		// Any exception from stopping or waiting is ignored, so deletion always goes ahead.
		service.downloadDao.delete(download.getDownloadId());
		
		new FileDeleter(download.getFilePath()).execute();
		
		service.statusNotifier.notifyDownloadRemoved(download.getDownloadId());
	}	
}
