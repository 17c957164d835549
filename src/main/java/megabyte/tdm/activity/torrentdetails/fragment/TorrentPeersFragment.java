/*
 * Peer tab: lists the torrent's peers sorted by PeerDownloadSpeedComparator and reloads them once
 * a second while resumed. onCreateView builds the adapter from a first load. PeersUpdater, started
 * in onResume and removed in onPause, then calls loadPeers and setPeers on each tick, which is why
 * the fields it touches are package-visible.
 */
package megabyte.tdm.activity.torrentdetails.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import megabyte.tdm.activity.torrentdetails.adapters.PeersAdapter;
import megabyte.tdm.torrentmanager.TorrentManagerJni;
import megabyte.tdm.torrentmanager.TorrentServiceClient;
import megabyte.tdm.torrentmanager.pojo.TorrentId;
import megabyte.tdm.torrentmanager.pojo.comparator.PeerDownloadSpeedComparator;

import vdd.fanigold.R;

public class TorrentPeersFragment extends BaseFragment {

    final long refreshInterval;
    private TorrentServiceClient manager;
    private Comparator comparator;
    /**
     * Set in onCreateView. PeersUpdater relies on it, which works because onResume follows view
     * creation.
     */
    PeersAdapter adapter;
    Handler handler;
    Runnable updater;

    public TorrentPeersFragment() {
        // PeersUpdater reschedules itself after this many milliseconds.
        this.refreshInterval = 1000L;

        this.manager = new TorrentServiceClient();
        this.comparator = new PeerDownloadSpeedComparator();
        this.handler = new Handler();
        this.updater = new PeersUpdater(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.torrent_details_peer_list, viewGroup, false);
        this.adapter = new PeersAdapter(this.getActivity().getLayoutInflater(), this.loadPeers());
        ((ListView) view.findViewById(R.id.torrentPeerList)).setAdapter(this.adapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first reload runs immediately, then every refreshInterval ms.
        this.handler.post(this.updater);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the pending run, so the loop stops until the next onResume.
        this.handler.removeCallbacks(this.updater);
    }

    @Override
    protected final String getScreenName() {
        return "TorrentPeers";
    }

    /**
     * Sorts the returned list in place before returning it, so the adapter always receives the
     * comparator's order.
     */
    final List loadPeers() {
        final TorrentId torrentId = this.getTorrentId();
        List peers = TorrentManagerJni.getInstance().getPeers(torrentId);
        Collections.sort(peers, this.comparator);
        
        return peers;
    }
}
