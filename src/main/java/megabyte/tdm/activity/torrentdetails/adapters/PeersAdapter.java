/*
 * Shows a list of Peer objects, one row per peer with its address and formatted download and
 * upload speeds. Rows are recycled through PeerRowHolder tags. setPeers swaps in a fresh list and
 * asks the list view to redraw.
 */
package megabyte.tdm.activity.torrentdetails.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import megabyte.tdm.util.FormatUtils;
import megabyte.tdm.torrentmanager.pojo.Peer;

import vdd.fanigold.R;

public final class PeersAdapter extends BaseAdapter {
	/**
	 * Raw list; every element must be a Peer, or getPeer throws ClassCastException.
	 */
	private List peers;
	private LayoutInflater inflater;

	public PeersAdapter(LayoutInflater inflater, List peers) {
		this.inflater = inflater;
		this.peers = peers;
	}
	
	@Override
	public final int getCount() {
		return peers.size();
	}

	private Peer getPeer(int position) {
		return (Peer) peers.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getPeer(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		View row = convertView;
		// Only new rows are inflated and given a holder; recycled rows keep the holder already in
		// their tag.
		if (row == null) {
			row = inflater.inflate(R.layout.torrent_details_peer_list_row, null);
			final PeerRowHolder holder = new PeerRowHolder();
			holder.addressView = (TextView) row.findViewById(R.id.peerAddress);
			holder.downloadView = (TextView) row.findViewById(R.id.peerDownloadSpeed);
			holder.uploadView = (TextView) row.findViewById(R.id.peerUploadSpeed);
			row.setTag(holder);
		}

		// Every row, new or recycled, is rebound here, so values left from a reused row are
		// overwritten.
		final Peer peer = getPeer(position);
		final PeerRowHolder holder = (PeerRowHolder) row.getTag();
		holder.addressView.setText(peer.getAddress());
		holder.downloadView.setText(FormatUtils.formatSpeed(peer.getDownloadSpeed()));
		holder.uploadView.setText(FormatUtils.formatSpeed(peer.getUploadSpeed()));

		return row;
	}

	/**
	 * Replaces the list instead of editing it; notifyDataSetChanged makes the list view call
	 * getCount and getView again.
	 */
	public final void setPeers(List peers) {
		this.peers = peers;
		notifyDataSetChanged();
	}
}
