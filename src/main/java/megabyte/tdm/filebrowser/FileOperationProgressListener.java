package megabyte.tdm.filebrowser;

import java.io.File;

import megabyte.tdm.fileop.FileOperationListener;

/**
 * Forwards only removals to the delete task. Copy and move events are ignored.
 */
final class FileOperationProgressListener implements FileOperationListener {
	final DeleteFilesTask task;

	FileOperationProgressListener(DeleteFilesTask task) {
		this.task = task;
	}

	public final void onFileCopied(File file, File file1) {
	}

	public final void onFileMoved(File file, File file1) {
	}

	public final void onFileRemoved(File file) {
		task.reportRemoved(file);
	}

}
