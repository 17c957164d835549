/*
 * When the dialog's create button is pressed, creates the typed directory name in the adapter's
 * current folder. An empty name or a failed mkdir shows an error toast instead.
 */
package megabyte.tdm.filebrowser;

import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import vdd.fanigold.R;

final class MakeDirClickListener implements android.content.DialogInterface.OnClickListener {
	private final EditText nameInput;
	final FileListAdapter adapter;

	MakeDirClickListener(FileListAdapter adapter, EditText nameInputText) {
		this.adapter = adapter;
		nameInput = nameInputText;

	}

	public final void onClick(android.content.DialogInterface dialog, int withButton) {
		final String newDirName = nameInput.getText().toString();
		if (newDirName.length() == 0) {
			Toast.makeText(adapter.activity, R.string.makeDirNoDirNameError, Toast.LENGTH_SHORT).show();
		} else {
			File newDir = new File(adapter.currentPath, newDirName);
			// mkdir returns false if the name already exists, the parent is missing or permission
			// is lacking; only success refreshes the list.
			if (!newDir.mkdir()) {
				Toast.makeText(adapter.activity, R.string.makeDirUnknownError, Toast.LENGTH_SHORT).show();
			} else {
				adapter.refresh();
			}
		}
	}

}
