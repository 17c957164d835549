/*
 * Values for onTorrentFinish; AppSettings falls back to PAUSE_TORRENT when unreadable.
 */
package megabyte.tdm.settings;

public enum TorrentFinishAction {
	PAUSE_TORRENT, REMOVE_TORRENT, KEEP_SEEDING
}
