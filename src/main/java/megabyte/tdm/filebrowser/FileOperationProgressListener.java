/*
 * Adapts FileDeleter callbacks for DeleteFilesTask: each removed file goes to reportRemoved, which
 * publishes it as progress; copy and move callbacks do nothing.
 */
package megabyte.tdm.filebrowser;

import java.io.File;

import megabyte.tdm.fileop.FileOperationListener;

final class FileOperationProgressListener implements FileOperationListener {
	final DeleteFilesTask task;

	FileOperationProgressListener(DeleteFilesTask task) {
		this.task = task;
	}

	public final void onFileCopied(File source, File target) {
	}

	public final void onFileMoved(File source, File target) {
	}

	public final void onFileRemoved(File file) {
		task.reportRemoved(file);
	}

}
