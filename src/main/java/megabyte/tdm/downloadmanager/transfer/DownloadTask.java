/*
 * Holds the state of one download (status, error code, path, size and progress) and writes each
 * change through to the DownloadDao. start() runs doDownload on a private thread. Subclasses
 * implement doDownload and isDone, and report progress through addProgress and outcomes through
 * setStatus, fail and failUnlessPaused. stop and stopWithStatus record the new status before
 * interrupting that thread, and observers are told through notifyChanged.
 */
package megabyte.tdm.downloadmanager.transfer;

import android.app.DownloadManager;
import android.os.SystemClock;

import java.util.Observable;

import megabyte.tdm.db.DaoRegistry;
import megabyte.tdm.db.dao.DownloadDao;
import megabyte.tdm.util.NetworkUtils;

public abstract class DownloadTask extends Observable {
    private static final String TAG = DownloadTask.class.getSimpleName();

    private final long downloadId;
    private final String url;
    private String filePath;
    /**
     * -1 means the size is unknown, as tested by isSizeUnknown.
     */
    private long fileSize = -1;
    private long bytesDownloaded = 0;
    /**
     * Byte count at the start of the current speed window. lastUpdateTime marks when that window
     * began.
     */
    private long speedBaseBytes = 0;
    private int status = DownloadManager.STATUS_PENDING;
    private int errorCode = DownloadManager.ERROR_UNKNOWN;
    private long lastUpdateTime = SystemClock.elapsedRealtime();
    private final DownloadDao dao;
    /**
     * A Thread can only be started once, so start() may be called only once per task.
     */
    private final Thread worker;

    public DownloadTask(long downloadId, String url, String filePath) {
        this.dao = DaoRegistry.getDownloadDao();
        this.worker = new DownloadTaskThread();
        this.downloadId = downloadId;
        this.url = url;
        this.filePath = filePath;
    }

    public final synchronized void start() {
        worker.start();
    }

    /**
     * Marks the task failed with error code 0 before the interrupt.
     */
    public final synchronized void stop() throws InterruptedException {
        stopWithStatus(DownloadManager.STATUS_FAILED, 0);
    }

    /**
     * The status is stored and persisted first, so workers checking the state see the change when
     * the interrupt reaches them.
     */
    public final synchronized void stopWithStatus(int status, int errorCode) throws InterruptedException {
        updateStatus(status, errorCode);
        worker.interrupt();
    }

    public final void waitForFinish() throws InterruptedException {
        worker.join();
    }

    public abstract void doDownload();
    public abstract boolean isDone();
    
    public final synchronized long getDownloadId() { return downloadId; }

    public final synchronized String getUrl() { return url; }

    public final synchronized String getFilePath() { return filePath; }
    public final synchronized void setFilePath(String filePath) {
        this.filePath = filePath;
        dao.updateFilePath(downloadId, filePath);
    }
    
    public final synchronized boolean isSizeUnknown() { return fileSize == -1; }
    private synchronized boolean hasKnownSize() { return !isSizeUnknown(); }

    public final synchronized long getFileSize() { return fileSize; }
    public final synchronized void setFileSize(long fileSize) {
        this.fileSize = fileSize;
        dao.updateFileSize(downloadId, fileSize);
    }

    public final synchronized long getBytesDownloaded() { return bytesDownloaded; }
    public final synchronized void setBytesDownloaded(long bytesDownloaded) {
        this.bytesDownloaded = bytesDownloaded;
        speedBaseBytes = bytesDownloaded;
        lastUpdateTime = SystemClock.elapsedRealtime();
        dao.updateBytesDownloaded(downloadId, bytesDownloaded );
    }
    
    public final synchronized int getStatus() { return status; }
    public final synchronized int getErrorCode() { return errorCode; }
    
    public final synchronized boolean isCompleted() {
        return (status == DownloadManager.STATUS_SUCCESSFUL);
    }
    
    public final synchronized boolean isTerminated() {
        return status == DownloadManager.STATUS_SUCCESSFUL ||
                status == DownloadManager.STATUS_FAILED;
    }
    
    /**
     * 2004 is the code used for connection failures, socket timeouts and a disallowed network.
     */
    public final synchronized boolean isTimeout() {
        return status == DownloadManager.STATUS_FAILED &&
                errorCode == 2004;
    }

    /**
     * Clears the error code to ERROR_UNKNOWN along with the status change.
     */
    protected final synchronized void setStatus(int status) {
        updateStatus(status, DownloadManager.ERROR_UNKNOWN);
    }

    /**
     * Every status change is persisted together with its error code.
     */
    private synchronized void updateStatus(int status, int errorCode) {
        this.status = status;
        this.errorCode = errorCode;
        dao.updateStatus(downloadId, status, errorCode);
    }

    /**
     * Keeps the first failure reason: once failed, later errors are ignored.
     */
    protected final synchronized void fail(int errorCode) {
        // For example, after ERROR_DEVICE_NOT_FOUND a later failure with ERROR_UNKNOWN leaves the
        // stored reason unchanged.
        if (status != DownloadManager.STATUS_FAILED) {
            updateStatus(DownloadManager.STATUS_FAILED, errorCode);
        }
    }

    /**
     * A paused task keeps that status instead of being marked failed.
     */
    protected final synchronized void failUnlessPaused(int errorCode) {
        if (getStatus() != DownloadManager.STATUS_PAUSED) {
            fail(errorCode);
        }
    }

    /**
     * Adds worker bytes to the total and persists the total and the speed.
     */
    protected final synchronized void addProgress(long bytes) {
        bytesDownloaded += bytes;
        // Clamped only for a known size. For example, size 1000, total 990 and 20 new bytes give
        // 1000.
        if (bytesDownloaded > fileSize && hasKnownSize()) {
            bytesDownloaded = fileSize;
        }

        long currentTime = SystemClock.elapsedRealtime();
        // A save happens on completion or once 500 ms have passed since the window start. Because
        // that start moves only every 10 s, every call after the first 500 ms of a window also
        // saves.
        if (bytesDownloaded == fileSize || currentTime - lastUpdateTime >= 500) {
            dao.updateBytesDownloaded(downloadId, bytesDownloaded);
            // Speed in bytes per second over the current window. For example, 2000000 bytes in
            // 4000 ms give 500000.
            dao.updateDownloadSpeed(downloadId, (currentTime - lastUpdateTime > 0) ? (long) (((double) (bytesDownloaded - speedBaseBytes) / (double) (currentTime - lastUpdateTime)) * 1000) : 0);
            // The window restarts after 10 s, so the speed averages over at most that period.
            if (currentTime - lastUpdateTime >= 5 * 2 * 1000) {
                speedBaseBytes = bytesDownloaded;
                lastUpdateTime = currentTime;
            }
        }
    }

    protected final synchronized void notifyChanged() {
        setChanged();
        notifyObservers();
    }

    private class DownloadTaskThread extends Thread {
        @Override
        public final void run() {
            // Without an allowed network the task fails with 2004 without starting a download, and
            // observers are still notified.
            if (!NetworkUtils.isNetworkAllowed()) {
                fail(2004);
                notifyChanged();
            } else {
                doDownload();
            }
        }
    }
}
