/*
 * Click handler for a torrent row's resume button: it takes the Torrent stored in the button's tag
 * and resumes it by id through the adapter's client.
 */
package megabyte.tdm.filebrowser;

import android.view.View;

import megabyte.tdm.torrentmanager.pojo.Torrent;

final class ResumeTorrentListener implements View.OnClickListener {

	private final DownloadListAdapter owner;

	ResumeTorrentListener(DownloadListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.torrentManager.resumeTorrent(((Torrent) v
				.getTag()).getId());
	}

}
