/*
 * Single-method callback; TorrentServiceIdleCallback implements onIdle by calling the service's
 * stopIfIdle.
 */
package megabyte.tdm.torrentmanager;

interface IdleCallback {

	public void onIdle();
}
