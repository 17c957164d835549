/*
 * Keeps the adapter's marked-file set in step with the row checkboxes: each checkbox's String tag
 * is added when it is checked and removed when it is unchecked.
 */
package megabyte.tdm.filebrowser;

import android.widget.CompoundButton;

final class SelectionListener implements CompoundButton.OnCheckedChangeListener {

	private final FileListAdapter owner;

	SelectionListener(FileListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		String file = (String) buttonView.getTag();
		if (isChecked) {
			owner.markedFiles.add(file);
		} else {
			owner.markedFiles.remove(file);
		}
	}

}
