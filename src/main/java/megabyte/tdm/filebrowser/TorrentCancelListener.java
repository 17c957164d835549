/*
 * Handles a torrent row's remove button. When the native manager lists no files for the torrent,
 * it is removed at once and nothing is deleted. Otherwise a dialog offers radio options, a
 * SingleChoiceState records the pick through ChoiceSelectListener, and the positive button's
 * RemoveTorrentListener calls back into removeTorrent, asking for file deletion only when index 1
 * was chosen.
 */
package megabyte.tdm.filebrowser;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;

import megabyte.tdm.torrentmanager.TorrentManagerJni;
import megabyte.tdm.torrentmanager.pojo.Torrent;
import megabyte.tdm.torrentmanager.pojo.TorrentId;

import vdd.fanigold.R;

final class TorrentCancelListener implements View.OnClickListener {

	private final DownloadListAdapter owner;

	TorrentCancelListener(DownloadListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		final Torrent torrent = (Torrent) v.getTag();
		TorrentId torrentId = torrent.getId();
		// The file list is fetched from the native singleton by id on every click.
		boolean hasFiles = TorrentManagerJni.getInstance()
				.getTorrentFiles(torrentId).size() > 0;
		if (!hasFiles) {
			removeTorrent(torrent.getId(), false);
			return;
		}

		confirmRemoveTorrent(torrent.getId());
	}

	private void confirmRemoveTorrent(final TorrentId torrentId) {
		Resources r = owner.context.getResources();

		String[] options = owner.context.getResources()
				.getStringArray(R.array.removeTorrentRadioDialogValues);
		final SingleChoiceState choice = new SingleChoiceState(this);

		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(owner.context);
		builder.setTitle(owner.context.getResources().getString(
				R.string.removeTorrentDialogTitle));
		// The first checked item is read from the state, which is 0, so what the dialog shows and
		// what RemoveTorrentListener reads stay the same until the user picks another option.
		builder.setSingleChoiceItems(options, choice.getSelected(), new ChoiceSelectListener(this,
				choice));

		DialogInterface.OnClickListener confirmListener = new RemoveTorrentListener(
				this, torrentId, choice);
		builder.setPositiveButton(r.getString(R.string.removeTorrentDialogPositiveButton),
				confirmListener);
		builder.setNegativeButton(r.getString(R.string.removeTorrentDialogNegativeButton),
				new NoOpClickListener(this));

		builder.create().show();
	}

	/**
	 * Shared end point for both the direct path and the dialog path; it hands the request to the
	 * adapter's torrent client.
	 */
	final void removeTorrent(TorrentId torrentId, boolean deleteFiles) {
		owner.torrentManager.removeTorrent(torrentId, deleteFiles);
	}

}
