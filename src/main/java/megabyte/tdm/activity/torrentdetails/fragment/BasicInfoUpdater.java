/*
 * Periodic refresh for TorrentBasicInfoFragment: each run schedules the next one, then reloads the
 * torrent and redraws its views.
 */
package megabyte.tdm.activity.torrentdetails.fragment;

import megabyte.tdm.torrentmanager.TorrentManagerJni;
import megabyte.tdm.torrentmanager.pojo.Torrent;
import megabyte.tdm.torrentmanager.pojo.TorrentId;

final class BasicInfoUpdater implements Runnable {
    final TorrentBasicInfoFragment fragment;

    BasicInfoUpdater(TorrentBasicInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Rescheduled first, so the loop keeps running every refreshInterval ms until onPause
        // removes the pending post.
        fragment.handler.postDelayed(fragment.updater, fragment.refreshInterval);
        TorrentId torrentId = fragment.getTorrentId();
        Torrent torrent = TorrentManagerJni.getInstance().getTorrent(torrentId);
        fragment.updateViews(torrent);
    }
}
