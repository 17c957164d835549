/*
 * Renames one file to the name typed in the dialog, then updates the media store, clears all marks
 * and refreshes the adapter. Validation failures are thrown as ProcessException carrying a
 * localized message, and that message is toasted. An IOException from the rename shows a generic
 * error toast instead.
 */
package megabyte.tdm.filebrowser;

import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import megabyte.tdm.error.ProcessException;
import megabyte.tdm.util.FileUtils;

import vdd.fanigold.R;

final class RenameClickListener implements android.content.DialogInterface.OnClickListener {
	/* Dialog */
	private final EditText nameInput;
	/* File being renamed */
	private final File sourceFile;
	final FileListAdapter adapter;

	RenameClickListener(FileListAdapter adapter, EditText nameInput, File sourceFile) {
		this.adapter = adapter;
		this.nameInput = nameInput;
		this.sourceFile = sourceFile;
	}

	public final void onClick(android.content.DialogInterface dialog, int which) {
		try {
			final String newFileName;
			final File targetFile;
			final String oldFileName;

			newFileName = nameInput.getText().toString();
			targetFile = adapter.resolveFile(newFileName);
			oldFileName = sourceFile.getName();
			// Checks run in order: empty name, unchanged name, existing target; e.g. renaming
			// "a.txt" to "a.txt" fails on the second check before the existence test could.
			if (newFileName.length() == 0)
				throw new ProcessException(adapter.activity.getResources().getString(R.string.renameNoFileNameError));
			else if (newFileName.equals(oldFileName))
				throw new ProcessException(adapter.activity.getResources().getString(R.string.renameSameFileNameError));
			else if (adapter.resolveFile(newFileName).exists())
				throw new ProcessException(adapter.activity.getResources().getString(R.string.renameFileAlreadyExistsError));
			FileUtils.rename(sourceFile, targetFile);
			// The media store receives both the old and the new absolute path.
			adapter.mediaStoreHelper.removePair(sourceFile.getAbsolutePath(), targetFile.getAbsolutePath());
			// All marks are cleared because the marked name no longer exists after the rename.
			adapter.markedFiles.clear();
			adapter.refresh();
		} catch (ProcessException processException) {
			Toast.makeText(adapter.activity, processException.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (IOException ioException) {
			Toast.makeText(adapter.activity, R.string.renameUnknownFileError, Toast.LENGTH_SHORT).show();
		}
	}

}
