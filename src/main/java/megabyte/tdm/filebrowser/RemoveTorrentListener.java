/*
 * Positive button handler for the remove-torrent dialog: it removes the torrent and deletes its
 * files only when the option at index 1 was selected. Index 0, which is the default, keeps the
 * files.
 */
package megabyte.tdm.filebrowser;

import android.content.DialogInterface;

import megabyte.tdm.torrentmanager.pojo.TorrentId;

final class RemoveTorrentListener implements DialogInterface.OnClickListener {

	private final TorrentCancelListener owner;

	private TorrentId torrentId;
	private SingleChoiceState choice;

	public RemoveTorrentListener(TorrentCancelListener owner,
			TorrentId torrentId, SingleChoiceState choice) {
		this.owner = owner;
		this.torrentId = torrentId;
		this.choice = choice;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.removeTorrent(torrentId, choice.getSelected() == 1);
	}

}
