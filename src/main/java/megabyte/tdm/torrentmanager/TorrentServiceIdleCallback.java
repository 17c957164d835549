/*
 * Adapts IdleCallback to TorrentService, asking the service to stop itself when it is notified of
 * idleness.
 */
package megabyte.tdm.torrentmanager;

final class TorrentServiceIdleCallback implements IdleCallback {
	final TorrentService service;

	TorrentServiceIdleCallback(TorrentService service) {
		this.service = service;
	}

	@Override
	public final void onIdle() {
		service.stopIfIdle();
	}
}
