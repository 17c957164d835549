/*
 * Immutable status record of one torrent. The full constructor turns the native state code into a
 * TorrentState and the error category and code into a TorrentErrorCode, and copies every counter
 * as given. The is- and has- methods test only that stored state, so they answer for the moment
 * the snapshot was built; a newer status needs a new Torrent.
 */
package megabyte.tdm.torrentmanager.pojo;

import megabyte.tdm.torrentmanager.TorrentState;

/**
 * Snapshot of a torrent's status, built by the native library. The no-argument form is the
 * placeholder returned before the library is ready: every getter answers a default.
 */
public final class Torrent {
    private final TorrentId id;
    private final String name;
    private final String savePath;
    private final TorrentState state;
    private final TorrentErrorCode error;
    private final long size;
    private final long downloaded;
    private final int percentProgress;
    private final int seeds;
    private final int totalSeeds;
    private final int peers;
    private final int totalPeers;
    private final long downloadSpeed;
    private final long uploadSpeed;
    private final long totalDownloaded;
    private final long totalUploaded;

    /**
     * The placeholder uses id 0, which TorrentId.isValid rejects, an empty name and path, native
     * state 3, and zero for both error fields and every counter.
     */
    public Torrent() {
        this(new TorrentId(0), "", "", 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    /**
     * @param state the native state code, see {@link TorrentState#fromNativeState(int)}
     */
    public Torrent(TorrentId id, String name, String savePath, int state, int errorCategory, int errorCode,
                   long size, long downloaded, int percentProgress, int seeds, int totalSeeds, int peers,
                   int totalPeers, long downloadSpeed, long uploadSpeed, long totalDownloaded, long totalUploaded) {
        this.id = id;
        this.name = name;
        this.savePath = savePath;
        // The raw state is mapped once here, so every is- method below compares enum values rather
        // than native codes.
        this.state = TorrentState.fromNativeState(state);
        // An error object is built even when the state is not ERROR; it then carries whatever pair
        // the caller passed, for example (0, 0) from the placeholder.
        this.error = new TorrentErrorCode(errorCategory, errorCode);
        this.size = size;
        this.downloaded = downloaded;
        this.percentProgress = percentProgress;
        this.seeds = seeds;
        this.totalSeeds = totalSeeds;
        this.peers = peers;
        this.totalPeers = totalPeers;
        this.downloadSpeed = downloadSpeed;
        this.uploadSpeed = uploadSpeed;
        this.totalDownloaded = totalDownloaded;
        this.totalUploaded = totalUploaded;
    }

    public TorrentId getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same string as getName; no other display form is derived.
     */
    public String getDisplayName() {
        return name;
    }

    public String getSavePath() {
        return savePath;
    }

    public TorrentState getState() {
        return state;
    }

    public TorrentErrorCode getError() {
        return error;
    }

    public long getSize() {
        return size;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public int getPercentProgress() {
        return percentProgress;
    }

    public int getSeeds() {
        return seeds;
    }

    public int getTotalSeeds() {
        return totalSeeds;
    }

    public int getPeers() {
        return peers;
    }

    public int getTotalPeers() {
        return totalPeers;
    }

    public long getDownloadSpeed() {
        return downloadSpeed;
    }

    public long getUploadSpeed() {
        return uploadSpeed;
    }

    public long getTotalDownloaded() {
        return totalDownloaded;
    }

    public long getTotalUploaded() {
        return totalUploaded;
    }

    public boolean isDownloading() {
        return state == TorrentState.DOWNLOADING;
    }

    public boolean isDownloadingMetaData() {
        return state == TorrentState.DOWNLOADING_METADATA;
    }

    /**
     * True in four states: checking files, fetching metadata, downloading or allocating; FINISHED,
     * SEEDING and PAUSED all answer false.
     */
    public boolean isDownloadStartingOrDownloading() {
        return state == TorrentState.CHECKING_FILES || state == TorrentState.DOWNLOADING_METADATA
                || state == TorrentState.DOWNLOADING || state == TorrentState.ALLOCATING;
    }

    public boolean isPaused() {
        return state == TorrentState.PAUSED;
    }

    public boolean isFinished() {
        return state == TorrentState.FINISHED;
    }

    public boolean isUploading() {
        return state == TorrentState.SEEDING || state == TorrentState.UPLOAD_MODE;
    }

    public boolean hasErrorOccurred() {
        return state == TorrentState.ERROR;
    }

    /**
     * True for every state other than PAUSED and ERROR, so a finished or seeding torrent counts as
     * running.
     */
    public boolean isRunning() {
        return !isPaused() && !hasErrorOccurred();
    }
}
