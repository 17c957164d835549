/*
 * Deletes a torrent's files in the background for TorrentRemoveQueue, retrying up to 10 times 10
 * seconds apart until all permitted files are gone. The task registers itself in the queue's
 * pendingRemovals under the operation hash before it runs and unregisters afterwards. The stored
 * remove operation is deleted from the database only on success, so failed removals stay recorded.
 */
package megabyte.tdm.torrentmanager;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import megabyte.tdm.db.DaoRegistry;
import megabyte.tdm.file.FileDeleter;
import megabyte.tdm.torrentmanager.pojo.TorrentRemoveOperation;
import megabyte.tdm.util.FileUtils;
import megabyte.tdm.settings.AppSettings;

final class TorrentRemoveOperationTask extends AsyncTask<Object, Object, Boolean> {

	private final long retryDelayMs;
	private final long maxAttempts;
	private TorrentRemoveOperation operation;
	final TorrentRemoveQueue queue;

	public TorrentRemoveOperationTask(TorrentRemoveQueue queue,
			TorrentRemoveOperation operation) {
		this.queue = queue;
		this.retryDelayMs = 10000;
		this.maxAttempts = 10;
		this.operation = operation;
	}
	@Override
	protected final void onPreExecute() {
		// onPreExecute runs on the UI thread before doInBackground, so the hash is registered
		// before any deletion starts.
		queue.pendingRemovals.put(operation.getHash(), this);
	}

	/*
	 * Delete files with retries
	 */
	@Override
	protected final Boolean doInBackground(Object... nothing) {
		return deleteFilesWithRetries();
	}

	@Override
	protected final void onPostExecute(final Boolean result) {
		if (result != null && result.booleanValue()) {
			DaoRegistry.getTorrentRemoveOperationDao().delete(operation.getHash());
		}
		// Unregistered whether or not deletion succeeded.
		queue.pendingRemovals.remove(operation.getHash());
	}

	private Boolean deleteFilesWithRetries() {
		boolean removed = false;
		for (int i=0; i<maxAttempts; ++i) {
			try {
				// Worst case is 10 failed attempts with a 10 s sleep after each, about 100 s; an
				// interrupt ends the retries early and returns the last result.
				if ((removed = deleteTorrentFiles())) {
					break;
				}
				Thread.sleep(retryDelayMs);
			} catch (InterruptedException e) {
				break;
			}
		}
		return removed;
	}

	private boolean deleteTorrentFiles() {
		String downloadRoot = FileUtils.withTrailingSeparator(AppSettings.getDownloadDirectoryRoot());
		String filesDirPath = FileUtils.withTrailingSeparator(AppSettings.getFilesDirPath());

		// only delete files below the allowed directories
		List<File> files = new ArrayList<File>(16);
		for (String path : operation.getFilePaths()) {
			// Paths outside the download root and the files directory are skipped and not counted
			// as failures; the trailing separator keeps /data/dl2/x from matching root /data/dl/.
			if (path.startsWith(downloadRoot) || path.startsWith(filesDirPath)) {
				files.add(new File(path));
			}
		}

		boolean success = true;
		for (File file : files) {
			new FileDeleter(file).execute();
			// Success means every allowed path is absent after its delete attempt, so files that
			// were already missing count as removed.
			success &= !file.exists();
		}
		return success;
	}


}
