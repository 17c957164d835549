package megabyte.tdm.torrentmanager.pojo;

/**
 * A torrent added without metadata, kept with its URI so it can be added again on the next start.
 */
public final class UnresolvedTorrentMetaData {
    private final TorrentId torrentId;
    private final String torrentUri;

    public UnresolvedTorrentMetaData(TorrentId torrentId, String torrentUri) {
        this.torrentId = torrentId;
        this.torrentUri = torrentUri;
    }

    public TorrentId getTorrentId() {
        return torrentId;
    }

    public String getTorrentUri() {
        return torrentUri;
    }

    public UnresolvedTorrentMetaData copy() {
        // Both fields are immutable, so the copy shares the same TorrentId and URI objects.
        return new UnresolvedTorrentMetaData(torrentId, torrentUri);
    }
}
