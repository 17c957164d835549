/*
 * Row click handler for the file list: it resolves the row's displayed name to a File through the
 * adapter. A directory clears the marked set and sends its absolute path to the adapter's
 * callback; any other file is opened through IntentUtils.
 */
package megabyte.tdm.filebrowser;

import android.view.View;

import java.io.File;

import megabyte.tdm.util.IntentUtils;

final class FileClickListener implements View.OnClickListener {

	private final FileListAdapter owner;

	FileClickListener(FileListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		FileRowHolder holder = (FileRowHolder) view.getTag();
		File file = owner
				.resolveFile(holder.nameText.getText().toString());
		if (file.isDirectory()) {
			owner.markedFiles.clear();
			owner.callbacks.onValue(file.getAbsolutePath());
		} else {
			IntentUtils.openFile(owner.activity, file);
		}
	}

}
