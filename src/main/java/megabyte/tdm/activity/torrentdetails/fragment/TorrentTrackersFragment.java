/*
 * Tracker tab: lists the torrent's tracker URLs and reloads them every five seconds while resumed.
 * onCreateView fills the adapter from a first load. TrackersUpdater, posted in onResume and
 * removed in onPause, replaces the adapter's list on each tick.
 */
package megabyte.tdm.activity.torrentdetails.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import megabyte.tdm.activity.torrentdetails.adapters.TrackersAdapter;
import megabyte.tdm.torrentmanager.TorrentManagerJni;
import megabyte.tdm.torrentmanager.TorrentServiceClient;
import megabyte.tdm.torrentmanager.pojo.TorrentId;

import vdd.fanigold.R;

public class TorrentTrackersFragment extends BaseFragment {
    final long refreshInterval;
    TorrentServiceClient manager;
    TrackersAdapter adapter;
    Handler handler;
    Runnable updater;
    
    
    public TorrentTrackersFragment() {
        // TrackersUpdater reschedules itself after this many milliseconds.
        this.refreshInterval = 5000L;
        this.manager = new TorrentServiceClient();
        this.handler = new Handler();
        this.updater = new TrackersUpdater(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.torrent_details_tracker_list, viewGroup, false);

        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        TorrentId torrentId = this.getTorrentId();
        // This first load fills the list before the updater's first tick.
        List trackers = TorrentManagerJni.getInstance().getTrackers(torrentId);

        this.adapter = new TrackersAdapter(inflater, trackers);
        final ListView listView = (ListView) view.findViewById(R.id.torrentTrackerList);
        listView.setAdapter(this.adapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted at once, so the list reloads immediately on resume and then every 5 seconds.
        this.handler.post(this.updater);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the pending run; the next onResume starts the loop again.
        this.handler.removeCallbacks(this.updater);
    }

    @Override
    protected final String getScreenName() {
        return "TorrentTrackers";
    }
}
