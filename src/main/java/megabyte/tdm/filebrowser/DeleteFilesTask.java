/*
 * Deletes a list of files on a background thread, publishing each removed file as progress, then
 * drops them from the media store; any exception becomes the task result.
 */
package megabyte.tdm.filebrowser;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import megabyte.tdm.file.FileDeleter;
import megabyte.tdm.fileop.FileOperationListener;

final class DeleteFilesTask extends FileOperationTask {
	private FileOperationListener progressListener = new FileOperationProgressListener(this);
	private List files;
	final FileListAdapter owner;

	/**
	 * Returns null on success, otherwise the caught exception for onPostExecute to show.
	 */
	protected final Object doInBackground(Object[] param) {
		Exception exception;

		exception = null;
		try {
			deleteFiles();
		} catch (Exception e) {
			exception = e;

		}
		return exception;
	}

	public DeleteFilesTask(FileListAdapter adapter, List files) {
		super(adapter);
		owner = adapter;
		this.files = files;
	}

	/* publishProgress is protected in AsyncTask, so the listener reports through here */
	final void reportRemoved(File file) {
		publishProgress(new File[] {file});
	}

	private void deleteFiles() {
		FileDeleter fileDeleter;
		// The media store update is reached only if no deletion threw.
		for (Iterator iterator = files.iterator(); iterator.hasNext(); fileDeleter.execute())
			fileDeleter = new FileDeleter((File) iterator.next(), progressListener);

		owner.mediaStoreHelper.removeFiles(files);
	}
}
