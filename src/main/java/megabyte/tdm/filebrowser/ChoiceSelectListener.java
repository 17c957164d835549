/*
 * Dialog item listener that writes the index of the tapped radio option into a shared
 * SingleChoiceState, so the dialog's confirm button listener can read that pick later.
 */
package megabyte.tdm.filebrowser;

import android.content.DialogInterface;

final class ChoiceSelectListener implements DialogInterface.OnClickListener {

	private final TorrentCancelListener owner;

	private SingleChoiceState choice;

	public ChoiceSelectListener(TorrentCancelListener owner,
			SingleChoiceState choice) {
		this.owner = owner;
		this.choice = choice;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		choice.setSelected(which);
	}

}
