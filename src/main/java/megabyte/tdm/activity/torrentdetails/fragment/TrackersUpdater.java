/*
 * Refresh loop for the tracker tab: it reposts itself after refreshInterval ms, then fetches the
 * trackers again and gives them to the adapter, which redraws the list.
 */
package megabyte.tdm.activity.torrentdetails.fragment;

import megabyte.tdm.torrentmanager.TorrentManagerJni;
import megabyte.tdm.torrentmanager.pojo.TorrentId;

final class TrackersUpdater implements Runnable {
    final TorrentTrackersFragment fragment;
    
    TrackersUpdater(TorrentTrackersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Scheduling comes first, so the next run is queued before this refresh does its work.
        fragment.handler.postDelayed(fragment.updater, fragment.refreshInterval);
        TorrentId torrentId = fragment.getTorrentId();
        fragment.adapter.setTrackers(TorrentManagerJni.getInstance().getTrackers(torrentId));
    }
}
