/*
 * Joins a download list and a torrent list into one index space, with downloads first. Example:
 * with 3 downloads and 2 torrents, count is 5, position 2 is download 2, and position 4 is torrent
 * 4 − 3 = 1.
 */
package megabyte.tdm.filebrowser;

import java.util.ArrayList;
import java.util.List;

import megabyte.tdm.downloadmanager.model.DownloadInfo;
import megabyte.tdm.torrentmanager.pojo.Torrent;

final class DownloadListModel {

	private List downloads = new ArrayList();
	private List torrents = new ArrayList();

	public boolean hasDownload(int position) {
		return position < downloads.size();
	}

	public DownloadInfo getDownload(int position) {
		return (DownloadInfo) downloads.get(position);
	}

	public Torrent getTorrent(int position) {
		return (Torrent) torrents.get(position - downloads.size());
	}

	/**
	 * Stores the caller's list itself, so later changes to it show up here.
	 */
	public void setDownloads(List downloads) {
		this.downloads = downloads;
	}

	public void setTorrents(List torrents) {
		this.torrents = torrents;
	}

	public int count() {
		return downloads.size() + torrents.size();
	}

}
