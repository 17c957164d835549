/*
 * Dialog button listener that does nothing; it serves as the remove-torrent dialog's negative
 * button, so pressing it only dismisses the dialog.
 */
package megabyte.tdm.filebrowser;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

	private final TorrentCancelListener owner;

	NoOpClickListener(TorrentCancelListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Do nothing.
	}

}
