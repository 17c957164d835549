/*
 * Forwards each copy or move event of the transfer to the task's progress display. The source file
 * is reported, so the label shows the name of the file being handled.
 */
package megabyte.download.activity;

import java.io.File;

import megabyte.tdm.fileop.FileOperationAdapter;

final class MoveProgressListener  extends FileOperationAdapter {

	final MoveContentTask task;

	MoveProgressListener(MoveContentTask task) {
		this.task = task;
	}

	@Override
	public void onFileCopied(File sourceFile, File targetFile) {
		task.showProgress(sourceFile);
	}
	
	@Override
	public void onFileMoved(File sourceFile, File targetFile) {
		task.showProgress(sourceFile);
	}
}
