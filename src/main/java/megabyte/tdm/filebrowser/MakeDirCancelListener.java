/*
 * Closes the make-directory dialog on Cancel by dismissing the dialog it was given rather than the
 * interface passed to onClick.
 */
package megabyte.tdm.filebrowser;

import android.support.v7.app.AlertDialog;

final class MakeDirCancelListener implements android.content.DialogInterface.OnClickListener {
	final FileListAdapter adapter;
	private final AlertDialog dialog;

	MakeDirCancelListener(FileListAdapter adapter, AlertDialog dialog) {
		this.adapter = adapter;
		this.dialog = dialog;
	}

	public final void onClick(android.content.DialogInterface dialog, int which) {
		this.dialog.dismiss();
	}

}
