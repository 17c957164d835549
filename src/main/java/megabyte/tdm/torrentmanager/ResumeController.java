/*
 * Resumes each torrent whose error marks missing storage access, sending the resume request
 * through a TorrentServiceClient; torrents in other states are left untouched.
 */
package megabyte.tdm.torrentmanager;

import megabyte.tdm.torrentmanager.pojo.Torrent;

final class ResumeController {
	private TorrentServiceClient client = new TorrentServiceClient();

	ResumeController() {}

	public final void resumeAfterStorageAccess() {
		for (Torrent torrent : TorrentManagerJni.getInstance().getTorrents()) {
			if (torrent.getError().isNoStorageAccessError()) {
				client.resumeTorrent(torrent.getId());
			}
		}
	}

}
