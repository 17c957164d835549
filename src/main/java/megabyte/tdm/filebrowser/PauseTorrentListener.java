/*
 * Click handler for a torrent row's pause button: it takes the Torrent stored in the button's tag
 * and pauses it by id through the adapter's client.
 */
package megabyte.tdm.filebrowser;

import android.view.View;

import megabyte.tdm.torrentmanager.pojo.Torrent;

final class PauseTorrentListener implements View.OnClickListener {

	private final DownloadListAdapter owner;

	PauseTorrentListener(DownloadListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.torrentManager.pauseTorrent(((Torrent) v
				.getTag()).getId());
	}

}
