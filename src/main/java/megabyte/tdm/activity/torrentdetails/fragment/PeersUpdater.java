/*
 * Refresh loop for the peer tab: it reposts itself after refreshInterval ms, then hands freshly
 * sorted peers to the adapter.
 */
package megabyte.tdm.activity.torrentdetails.fragment;

final class PeersUpdater implements Runnable {
    final TorrentPeersFragment fragment;

    PeersUpdater(TorrentPeersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.handler.postDelayed(fragment.updater, fragment.refreshInterval);
        fragment.adapter.setPeers(fragment.loadPeers());
    }
}
