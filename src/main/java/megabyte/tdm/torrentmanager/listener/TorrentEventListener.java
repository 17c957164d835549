/*
 * Callbacks for torrent events, each keyed by TorrentId: metadata fetch started and received,
 * torrent finished, and errors as the category and code pair TorrentErrorCode wraps.
 */
package megabyte.tdm.torrentmanager.listener;

import megabyte.tdm.torrentmanager.pojo.TorrentId;

/**
 * Events the native torrent session reports.
 */
public interface TorrentEventListener {
    void onMetaDataDownloadStart(TorrentId torrentId, String torrentUri);

    void onMetaDataReceived(TorrentId torrentId, String resolvedTorrentName, String torrentFilePath);

    void onTorrentFinished(TorrentId torrentId);

    void onTorrentError(TorrentId torrentId, int errorCategory, int errorCode);
}
