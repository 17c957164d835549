/*
 * Handles the Yes answer to the move prompt. It holds the old root and starts a move task, or a
 * skip task when the root did not change.
 */
package megabyte.download.activity;

import android.content.DialogInterface;

import megabyte.tdm.settings.AppSettings;

final class MoveConfirmListener implements DialogInterface.OnClickListener {

	final ChangeDirectoryClickListener owner;
	
	private final String directory;
	
	MoveConfirmListener(ChangeDirectoryClickListener owner, String directory) {
		this.owner = owner;
		this.directory = directory;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Nothing to move when the download directory did not change.
		boolean equals = AppSettings.getDownloadDirectoryRoot().equals(directory);
		// Compares the saved root with the old one: for old "/a" and saved "/b" the move runs, and
		// for old and saved both "/a" the skip task runs.
		BaseProgressTask task = equals ? new SkipMoveTask(owner) : new MoveContentTask(owner, directory); 
		task.execute();
	}       
}
