package megabyte.tdm.downloadmanager.model;

import android.app.DownloadManager;

import megabyte.tdm.util.FileUtils;
import megabyte.tdm.util.NetworkUtils;

/**
 * One download row: status codes are android.app.DownloadManager's (1 queued, 2 running, 4 paused,
 * 8 done, 16 failed) and the error reason is kept with the status.
 */
public class DownloadInfo {

    private long id;
    private int status;
    private int errorCode;
    private String filePath;
    private final String url;
    private long bytesDownloaded;
    /** 0 while the size is unknown. */
    private long fileSize;
    private long speed;

    /**
     * A new download starts queued, with nothing downloaded and an unknown size.
     */
    public DownloadInfo(String filePath, String url) {
        // id is 0 until setId assigns one.
        this(0, DownloadManager.STATUS_PENDING, 0, filePath, url, 0, 0);
    }

    public DownloadInfo(long id, int status, int errorCode, String filePath, String url, long bytesDownloaded, long fileSize) {
        this.id = id;
        this.status = status;
        this.errorCode = errorCode;
        this.filePath = filePath;
        this.url = url;
        this.bytesDownloaded = bytesDownloaded;
        this.fileSize = fileSize;
    }

    /**
     * speed is copied separately because the constructor does not take it.
     */
    public DownloadInfo copy() {
        DownloadInfo copy = new DownloadInfo(id, status, errorCode, filePath, url, bytesDownloaded, fileSize);
        copy.speed = speed;
        return copy;
    }

    public long getId() { return id; }
    public long getDownloadId() { return id; }
    public void setId(long id) { this.id = id; }

    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }

    /** The file name, shown as the download's title. */
    public String getTitle() { return FileUtils.getFileName(filePath); }
    public String getName() { return getTitle(); }

    public String getUrl() { return url; }

    public long getBytesDownloaded() { return bytesDownloaded; }
    public long getDownloadedBytes() { return bytesDownloaded; }
    public void setBytesDownloaded(long bytesDownloaded) { this.bytesDownloaded = bytesDownloaded; }

    public long getFileSize() { return fileSize; }
    public long getTotalBytes() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }

    /**
     * Negative sizes also count as unknown, which keeps getProgress from dividing by zero.
     */
    public boolean isSizeUnknown() { return fileSize <= 0; }

    /** Percent done, 0 while the size is unknown. */
    public int getProgress() {
        // Integer division truncates: 512 of 2048 bytes gives 25, and 2047 of 2048 gives 99.
        return isSizeUnknown() ? 0 : (int) (bytesDownloaded * 100 / fileSize);
    }

    /** Speed in bytes per second; kept only in memory. */
    public long getSpeed() { return speed; }
    public void setDownloadSpeed(long speed) { this.speed = speed; }

    public int getStatus() { return status; }
    public int getErrorCode() { return errorCode; }

    /**
     * Status and reason are set together, so a new status never keeps the old reason.
     */
    public void setStatus(int status, int errorCode) {
        this.status = status;
        this.errorCode = errorCode;
    }

    public boolean isQueued() { return status == DownloadManager.STATUS_PENDING; }
    public boolean isPending() { return isQueued(); }
    public boolean isRunning() { return status == DownloadManager.STATUS_RUNNING; }
    public boolean isStarted() { return isRunning(); }
    public boolean isPaused() { return status == DownloadManager.STATUS_PAUSED; }
    public boolean isFailed() { return status == DownloadManager.STATUS_FAILED; }
    /**
     * Paused, done and failed downloads are not in progress.
     */
    public boolean isInProgress() { return isQueued() || isRunning(); }

    /**
     * errorCode counts only on a failed row. A leftover code on any other status matches nothing.
     */
    private boolean isFailedWith(int reason) { return isFailed() && errorCode == reason; }

    /** Failed with 2004: the connection was lost or the network was not allowed. */
    public boolean isConnectionLost() { return isFailedWith(2004); }
    /** A lost connection reads as waiting while the network is still not allowed. */
    public boolean isWaitingForConnection() { return isConnectionLost() && !NetworkUtils.isNetworkAllowed(); }
    public boolean isBatteryLow() { return isFailedWith(2005); }
    public boolean isWaitingForTimeWindow() { return isFailedWith(2006); }
    public boolean hasNoStorageAccess() { return isFailedWith(2007); }

    /** An unknown error: starting again from scratch is not expected to help. */
    public boolean hasFatalError() { return isFailedWith(DownloadManager.ERROR_UNKNOWN); }

    public boolean hasStorageError() {
        // The four DownloadManager file and storage reasons count as storage errors.
        return isFailedWith(DownloadManager.ERROR_FILE_ERROR) || isFailedWith(DownloadManager.ERROR_INSUFFICIENT_SPACE)
                || isFailedWith(DownloadManager.ERROR_DEVICE_NOT_FOUND) || isFailedWith(DownloadManager.ERROR_FILE_ALREADY_EXISTS);
    }

    public boolean hasServerError() {
        // Mixes three DownloadManager reasons with the code 2002.
        return isFailedWith(DownloadManager.ERROR_UNHANDLED_HTTP_CODE) || isFailedWith(DownloadManager.ERROR_HTTP_DATA_ERROR)
                || isFailedWith(DownloadManager.ERROR_TOO_MANY_REDIRECTS) || isFailedWith(2002);
    }
}
