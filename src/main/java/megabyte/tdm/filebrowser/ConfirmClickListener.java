/*
 * Dialog button listener that, when pressed, tells the owning FileListAdapter to delete the files
 * currently marked.
 */
package megabyte.tdm.filebrowser;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

	private final FileListAdapter owner;

	ConfirmClickListener(FileListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.deleteMarked();
	}

}
