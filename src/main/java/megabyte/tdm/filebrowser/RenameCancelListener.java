/*
 * Closes the rename dialog on Cancel by dismissing the dialog it was given; the file, marks and
 * list stay unchanged.
 */
package megabyte.tdm.filebrowser;

import android.support.v7.app.AlertDialog;

final class RenameCancelListener implements android.content.DialogInterface.OnClickListener {
	final FileListAdapter adapter;
	private final AlertDialog dialog;

	RenameCancelListener(FileListAdapter adapter, AlertDialog dialog) {
		this.adapter = adapter;
		this.dialog = dialog;
	}

	public final void onClick(android.content.DialogInterface dialogInterface, int which) {
		dialog.dismiss();
	}

}
