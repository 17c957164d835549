/*
 * Row click handler for a torrent entry. It opens the torrent details screen only when the native
 * torrent manager reports metadata for the torrent id fixed at construction; otherwise it shows a
 * short toast. getView creates one of these per torrent row.
 */
package megabyte.tdm.filebrowser;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import megabyte.tdm.activity.torrentdetails.TorrentDetailsActivity;
import megabyte.tdm.torrentmanager.TorrentManagerJni;
import megabyte.tdm.torrentmanager.TorrentServiceClient;
import megabyte.tdm.torrentmanager.pojo.TorrentId;

import vdd.fanigold.R;

final class OpenDetailsListener implements View.OnClickListener {

	private final DownloadListAdapter owner;

	private TorrentId torrentId;
	private TorrentServiceClient torrentManager;

	public OpenDetailsListener(DownloadListAdapter adapter, TorrentId torrentId) {
		this.owner = adapter;
		this.torrentManager = new TorrentServiceClient();
		this.torrentId = torrentId;
	}

	@Override
	public void onClick(View view) {
		if (hasMetadata()) {
			openDetails();
		} else {
			Toast.makeText(owner.context, R.string.torrentNoMetaDataMsg,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Asks the native singleton on each click, so the answer reflects the torrent's state at click
	 * time, not when the row was built.
	 */
	private boolean hasMetadata() {
		TorrentManagerJni manager = TorrentManagerJni.getInstance();
		return manager.hasMetaData(this.torrentId);
	}

	private void openDetails() {
		Context context = owner.context;

		Intent intent = new Intent(context, TorrentDetailsActivity.class);
		// The id travels under the key TORRENT_ID_PARAM, which the receiving activity has to use
		// to read it back.
		intent.putExtra("TORRENT_ID_PARAM", torrentId);
		context.startActivity(intent);

	}

}
