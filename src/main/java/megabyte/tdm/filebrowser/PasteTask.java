/*
 * Background task that pastes the adapter's clipboard into the adapter's current directory, then
 * clears the marks, removes moved originals from the media store and rescans the new files.
 */
package megabyte.tdm.filebrowser;

import java.io.File;
import java.util.List;

import megabyte.tdm.util.MediaScanner;

final class PasteTask extends FileOperationTask {

	private final FileListAdapter owner;

	PasteTask(FileListAdapter owner) {
		super(owner);
		this.owner = owner;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return runPaste();
	}

	// Lets the operation callback report progress through this task.
	void reportProgress(File... files) {
		publishProgress(files);
	}

	/**
	 * Any exception from the transfer or the steps after it is returned rather than thrown, and
	 * null means success; if transferFiles throws, the marks are kept and no scan runs.
	 */
	private Exception runPaste() {
		Exception result = null;

		try {
			PasteCallback callback = new PasteCallback(
					this);
			owner.clipboard.transferFiles(new File(
					owner.currentPath), callback);

			owner.markedFiles.clear();

			List files = callback.getFiles();
			List movedSources = callback.getMovedSources();

			owner.mediaStoreHelper.removeFiles(movedSources);
			MediaScanner.scanList(files);
		} catch (Exception e) {
			result = e;
		}

		return result;
	}

}
