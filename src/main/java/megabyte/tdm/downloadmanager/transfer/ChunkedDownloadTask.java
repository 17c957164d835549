/*
 * Runs one download: it probes the URL with a GET and then picks either one plain connection or
 * several ranged chunk workers writing into the same file. A 200 reply with no content length, or
 * with one of at most 1 MiB, takes the single connection. Otherwise the status, length, free space
 * and range support are checked, chunk records are built or reloaded from the database, and the
 * workers run until joined. If a chunk worker aborted before receiving any data, the download is
 * retried over the probe connection while it is still open. The workers list is the state shared
 * by the join, check and interrupt helpers, and resetWorkers replaces its contents before each new
 * set.
 */
package megabyte.tdm.downloadmanager.transfer;

import android.app.DownloadManager;
import android.webkit.MimeTypeMap;

import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.Future;

import megabyte.tdm.db.DaoRegistry;
import megabyte.tdm.downloadmanager.exception.DownloadException;
import megabyte.tdm.downloadmanager.model.DownloadInfo;
import megabyte.tdm.downloadmanager.model.DownloadThread;
import megabyte.tdm.util.StorageStats;
import megabyte.tdm.util.StorageUtils;
import megabyte.tdm.util.FileUtils;
import megabyte.tdm.util.HttpConnector;

public class ChunkedDownloadTask extends DownloadTask {
	static final String TAG = ChunkedDownloadTask.class.getSimpleName();
	// in KiB
	private static final int DEFAULT_BUFF_SIZE = 8;

	private static final String HTTP_METHOD = "GET";
	private static final String EMPTY_BODY = "";

    
    /**
     * The current worker threads, filled by startSingleConnection or startChunkWorkers and read in
     * list order by the status helpers.
     */
    private List workers = new ArrayList(1 << 5);
    private int maxChunks;
    /**
     * Used when the probe connection is already closed, so no listener tries to close it.
     */
    static NoOpFirstDataListener NO_OP_LISTENER = new NoOpFirstDataListener();

    private ChunkedDownloadTask(long downloadId, String url, String filepath, int maxChunks) {
    	super(downloadId, url, filepath);
        this.maxChunks = maxChunks;
    }

    /**
     * The observer is notified through notifyChanged at the end of doDownload.
     */
    public ChunkedDownloadTask(long downloadId, String url, String filepath, int maxChunks, Observer observer) {
        this(downloadId, url, filepath, maxChunks);
        addObserver(observer);
    }

    @Override
    public final synchronized boolean isDone() {
        boolean result = false;
        // When workers exist, the answer comes from the first worker in the list.
        if (workers.size() > 0) {
            result = ((DownloadWorker) workers.get(0)).isDone();
        } else if (DaoRegistry.getDownloadThreadDao().hasThreads(getDownloadId()) || getBytesDownloaded() == 0) {
            // With no workers, true if chunk rows are stored for this download or nothing has been
            // downloaded yet.
            result = true;
        }
        return result;
    }

    @Override
    public final void doDownload() {
        ConnectionHandle handle = null;
        try {
            // only a pending download is started
            if (getStatus() == DownloadManager.STATUS_PENDING) {
                HttpURLConnection connection;

                // The probe GET serves several purposes: its status and headers drive every
                // decision below, and its open stream can be reused for the single-connection
                // download.
                Future futureConnection = HttpConnector.openConnectionAsync(
                        new URL(getUrl()), HTTP_METHOD, EMPTY_BODY);
                handle = new ConnectionHandle(HttpConnector.getConnection(futureConnection));

                // Loaded before setFileSize runs, so it still holds the previously stored size
                // that is compared below to detect a changed remote file.
                DownloadInfo downInfo = DaoRegistry.getDownloadDao().load(this.getDownloadId());

                setStatus(DownloadManager.STATUS_RUNNING);

                connection = handle.getConnection();

                // An extension is added only for a 200 reply whose path has none and whose file
                // does not exist yet, so a resumed download keeps its path. The MIME type's
                // extension is appended and the result passed through FileUtils.uniqueFile.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK
                        && !FileUtils.hasExtension(getFilePath())
                        && !FileUtils.exists(getFilePath())) {
                    String contentType = connection.getContentType();
                    String extension = null;
                    if (contentType != null) {
                        extension = MimeTypeMap.getSingleton()
                                .getExtensionFromMimeType(contentType);
                    }
                    if (extension != null) {
                        String newPath = getFilePath() + "." + extension;
                        setFilePath(FileUtils
                                .uniqueFile(FileUtils.getParentPath(newPath),
                                        FileUtils.getFileName(newPath))
                                .getAbsolutePath());
                    }
                }

                // Use a single connection when the status code is 200 and the
                // content length is missing or at most 1 MiB
                connection = handle.getConnection();

                boolean fallbackOnly = connection
                        .getResponseCode() == HttpURLConnection.HTTP_OK
                        && !HttpConnector.hasContentLength(connection);

                if (!fallbackOnly) {
                    connection = handle.getConnection();
                    // 1 << 20 is 1048576 bytes. For example, a 200 reply of 500000 bytes uses one
                    // connection, while one of 2000000 bytes goes on to chunking.
                    fallbackOnly = connection
                            .getResponseCode() == HttpURLConnection.HTTP_OK
                            && HttpConnector.hasContentLength(connection)
                            && HttpConnector.getContentLength(connection) <= 1 << 20;
                }

                if (!fallbackOnly) {
                    boolean resumable;

                    connection = handle.getConnection();

                    // 404 maps to error 2002. Every other status except 200 becomes
                    // ERROR_UNHANDLED_HTTP_CODE.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                        throw new DownloadException(
                                "Remote file not found from URL: " + getUrl(),
                                2002);
                    }

                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new DownloadException("Bad status code received for URL: "
                                + getUrl() + ", code: "
                                + connection.getResponseCode(),
                                DownloadManager.ERROR_UNHANDLED_HTTP_CODE);
                    }

                    if (!HttpConnector.hasContentLength(connection)) {
                        throw new DownloadException(
                                "Can't get ContentLenght from URL: " + getUrl(),
                                DownloadManager.ERROR_HTTP_DATA_ERROR);
                    }

                    long filesize = HttpConnector.getContentLength(connection);

                    // Free space is read from the root of the storage that holds the file.
                    BigInteger availableSpace = StorageStats
                            .getAvailableBytes(StorageUtils
                                    .getStorageRoot(getFilePath()));
                    // fail() records ERROR_DEVICE_NOT_FOUND before the throw. The catch block's
                    // later failUnlessPaused cannot replace it, because fail keeps the first
                    // reason.
                    if (availableSpace == null) {
                        fail(DownloadManager.ERROR_DEVICE_NOT_FOUND);
                        throw new Exception("Storage device missing or not mounted");
                    }

                    // Only the bytes not yet on disk must fit. For example, a 100 MiB download
                    // with 60 MiB already in the local file needs 40 MiB free.
                    boolean enoughSpace = availableSpace
                            .compareTo(BigInteger
                                    .valueOf((filesize - FileUtils
                                            .fileLength(getFilePath())))) >= 0;

                    if (!enoughSpace) {
                        fail(DownloadManager.ERROR_INSUFFICIENT_SPACE);
                        throw new Exception(
                                "No enough space to store file, filesize: "
                                        + filesize + ", space: "
                                        + availableSpace);
                    }

                    // Persists the size, and it becomes the bound every chunk worker uses.
                    setFileSize(filesize);

                    // Range support is tested with a separate request, not the probe.
                    if (isRangeSupported()) {
                        resumable = true;
                    } else {
                        resumable = false;
                    }

                    if (!resumable) {
                        startSingleConnection(handle);
                    } else {
                        // Reuses stored chunk rows when the download has them, so a resume
                        // continues each chunk from its saved position.
                        List chunkList = buildChunks();
                        // Bytes already fetched, derived from the chunk rows. A value above 0
                        // means this is a resume.
                        long startPos = calculateSize(chunkList);

                        // Recorded progress without the file means the offsets no longer point at
                        // real data, so the download fails with 2001.
                        if (startPos > 0 && !FileUtils.exists(getFilePath())) {
                            throw new DownloadException(
                                    "Local file deleted for an already started download",
                                    2001);
                        }

                        // A stored size of 0 or less is not compared. Any other difference from
                        // the new content length fails the download with 2003.
                        if (downInfo.getFileSize() > 0
                                && downInfo.getFileSize() != this
                                .getFileSize()) {
                            throw new DownloadException("Remote file changed, URL: "
                                    + getUrl(), 2003);
                        }

                        // On a resume the probe is closed at once, which also rules out the
                        // fallback.
                        if (startPos > 0) {
                            handle.close();
                        }

                        int chunks = chunkList.size();
                        // For a fresh download the probe stays open as a fallback until every
                        // chunk worker has reported data; FirstConnectionCloser then closes it.
                        FirstDataListener firstDataListener = handle.isOpen() ? new FirstConnectionCloser(
                                handle, chunks) : NO_OP_LISTENER;
                        startChunkWorkers(chunkList, startPos, firstDataListener);
                    }
                } else {
                    startSingleConnection(handle);
                }

                // Waits for every worker to end, whether it finished, stopped or failed.
                joinWorkers();

                // An aborted worker is one that got a non-206 reply before any data. Its error
                // code is kept in case the fallback cannot run or throws.
                if (hasAbortedWorker()) {
                    int errorReason = getFirstErrorCode();
                    if (!fallbackDownload(handle)) {
                        fail(errorReason);
                    }
                } else {
                    finishOrFail();
                }
            }
        } catch (Exception e) {
            // Stops and joins any workers already started before the failure is recorded.
            interruptWorkers();
            // The error code comes from DownloadException, 2004 for a socket timeout, else ERROR_UNKNOWN;
            // a paused task keeps that status.
            failUnlessPaused(e instanceof DownloadException ? ((DownloadException) e).getErrorCode()
                    : (e instanceof SocketTimeoutException ? 2004
                    : DownloadManager.ERROR_UNKNOWN));
        } finally {
            // Closes the probe on every path, including after a fallback download that read from
            // it.
            if (handle != null) {
                handle.close();
                handle = null;
            }
        }

        // Runs after success, failure or a stop, so observers always see the final state.
        notifyChanged();
    }

    /**
     * Returns false when the probe is closed or the single-connection run throws. The caller then
     * fails the task with the saved reason.
     */
    private boolean fallbackDownload(ConnectionHandle handle) {
        boolean success;
        success = false;
        try {
            if (handle.isOpen()) {
                // setStatus also resets the error code to ERROR_UNKNOWN before the new worker
                // starts.
                setStatus(DownloadManager.STATUS_RUNNING);
                startSingleConnection(handle);
                joinWorkers();
                finishOrFail();
                success = true;
            }
        } catch (Exception e) {
        }
        return success;
    }

    /**
     * Returns true at the first aborted worker in list order. An empty list gives false.
     */
    private boolean hasAbortedWorker() {
        Iterator iterator = workers.iterator();

        DownloadWorker worker;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            worker = (DownloadWorker) iterator.next();
        } while (!worker.isAborted());
        return true;
    }

    /**
     * The code of the first worker in list order that has an error, or ERROR_UNKNOWN if none does.
     */
    private int getFirstErrorCode() {
        java.util.Iterator iterator = workers.iterator();
        int result = DownloadManager.ERROR_UNKNOWN;

        do {
            if (!iterator.hasNext()) {
                break;
            }

            DownloadWorker worker = (DownloadWorker) iterator.next();

            if (worker.hasError()) {
                result = worker.getErrorCodeOrDefault();

                break;
            }
        } while (true);

        return result;
    }

    private void finishOrFail() {
        boolean hasError;
        // Success only when still running and all bytes arrived; an unknown size counts as
        // complete.
        if (getStatus() != DownloadManager.STATUS_RUNNING ||  (getBytesDownloaded() != getFileSize() && !isSizeUnknown())) {
            // Reached when the task is no longer running, or when a known size does not match the
            // bytes received. For example, with size 1000 and 1000 bytes while running, the else
            // branch marks success instead.
            Iterator iterator = workers.iterator();
            DownloadWorker downloadWorker;

            do {
                if (!iterator.hasNext()) {
                    hasError = false;
                    break;
                }

                downloadWorker = (DownloadWorker) iterator.next();
            } while (!downloadWorker.hasError());
            hasError = true;
        } else {
            setStatus(DownloadManager.STATUS_SUCCESSFUL);
            hasError = false;
        }

        // A worker error overrides the status unless the task is paused; without one the
        // status stays as is.
        if (hasError) {
            // Uses the first erroring worker's code, which need not be the worker found by the
            // scan above.
            failUnlessPaused(getFirstErrorCode());
        }
    }

    /**
     * Stored rows are returned as they are. Otherwise the file is split into at most one chunk per
     * started MiB, up to maxChunks, with each stripe a share of at most 16 MiB.
     */
    private List buildChunks() {
        List loadedChunks;
        ArrayList chunkList;
        long remain;
        long chunks;
        long chunkSize;
        long adjustedChunk;

        chunkList = new ArrayList(maxChunks);
        loadedChunks = DaoRegistry.getDownloadThreadDao().loadAll(
                getDownloadId());

        if (loadedChunks.size() == 0) {
            // The number of started MiB, rounded up. For example, 3145729 bytes gives 4.
            remain = (getFileSize() + (1 << 20) - 1) / (1 << 20);
            chunks = Math.min(remain, maxChunks);
            // For example, 40 MiB with maxChunks 4 gives chunks 4, a chunkSize of 16 MiB/4 = 4 MiB
            // and a stride of 16 MiB. For 3145729 bytes and maxChunks 8, it gives chunks 4, a
            // chunkSize of 786432 and a stride of 3145728.
            chunkSize = Math.min(1 << 24, getFileSize()) / chunks;
            // The stride between a chunk's stripes, so stripes of all chunks tile the file without
            // gaps. In the 3145729-byte case, chunk 0's second stripe starts at 3145728 and picks
            // up the last byte.
            adjustedChunk = chunks * chunkSize;
            long start = 0;
            long end = chunkSize - 1;
            long chunkIdx = 0;

            // Chunk i starts at i*chunkSize, and its position equals its start because nothing is
            // fetched yet.
            while (chunkIdx < chunks) {
                DownloadThread chunk = new DownloadThread(getDownloadId(),
                        chunkIdx, start, start, chunkSize, adjustedChunk);
                chunkList.add(chunk);
                chunkIdx++;
                start = end + 1;
                end += chunkSize;
            }
        } else {
            chunkList.addAll(loadedChunks);
        }
        return chunkList;
    }

    /**
     * Bytes already fetched over all chunk rows: each chunk adds its completed stripes (start/step
     * whole stripes of length bytes) plus the progress in its current stripe.
     */
    private static long calculateSize(List chunks) {
        long startPos = 0;
    	for (Iterator iterator = chunks.iterator(); iterator.hasNext();) {
    		DownloadThread chunk = (DownloadThread) iterator.next();
    		// Integer division counts whole stripes. For example, step 16 MiB, length 4 MiB, start
    		// 20 MiB and position 21 MiB give 1 stripe of 4 MiB plus 1 MiB, so 5 MiB.
    		startPos += chunk.getStart() / chunk.getStep() * chunk.getLength();
    		startPos += chunk.getPosition() - chunk.getStart();
    	}
        return startPos;
    }

    private boolean isRangeSupported() throws Exception {
        HttpURLConnection connection;

        connection = null;
        boolean rangeSupported = false;
        try {
            // Asks for bytes 0 to 0. Only a 206 reply counts as range support, and the connection
            // is closed in every case.
            Future future = HttpConnector.openRangeConnectionAsync(
                    new URL(getUrl()), 0, 0);

            connection = HttpConnector.getConnection(future);

            if (connection.getResponseCode() == 206) {
                rangeSupported = true;
            } else {
                rangeSupported = false;
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return rangeSupported;
    }

    /**
     * Buffer size follows the file system's block size, but never less than 8 KiB.
     */
    private int getBufferSize() {
        int bufferSize;
        Long blockSize;

        blockSize = StorageStats.getFileSystemBlockSize(StorageUtils
                .getStorageRoot(getFilePath()));

        // DEFAULT_BUFF_SIZE << 10 is 8192 bytes. For example, a 4096-byte block gives 8192, and a
        // 65536-byte block gives 65536.
        if (blockSize == null
                || blockSize <= DEFAULT_BUFF_SIZE << 10) {
            bufferSize = DEFAULT_BUFF_SIZE << 10;
        } else {
            bufferSize = blockSize.intValue();
        }

        return bufferSize;
    }

    private void interruptWorkers() {
        java.util.Iterator iterator;
        try {
            for (iterator = workers.iterator(); iterator.hasNext();) {
                Thread worker = (Thread) iterator.next();

                // DownloadWorker.interrupt also closes the worker's connection.
                worker.interrupt();
            }

            // Waits for the interrupted workers to end. An interrupt of this join ends the wait
            // early and is swallowed.
            joinWorkers();
        } catch (InterruptedException e) {
        }
    }

    private void joinWorkers() throws InterruptedException {
        java.util.Iterator iterator = workers.iterator();

        Thread worker;
        while (iterator.hasNext()) {
            worker = (Thread) iterator.next();

            worker.join();
        }
    }

    /**
     * Uses the probe's handle, so the data comes over the already opened GET response.
     */
    private void startSingleConnection(ConnectionHandle handle)
            throws MalformedURLException {
        int bufferSize;

        // Progress restarts at 0, because this worker writes the whole file from the start, also
        // after a failed chunked attempt.
        resetWorkers(0);
        bufferSize = getBufferSize();
        workers.add(new NoRangeDownloadWorker(handle, getFilePath(),
                getFileSize(), bufferSize, new TaskController(this)));
    }

    private void startChunkWorkers(List chunkList, long start,
                                          FirstDataListener listener) throws MalformedURLException {
        // Sets progress to the resumed byte count and resets the speed baseline, before any worker
        // can report bytes.
        resetWorkers(start);
        // One controller is shared by all chunk workers of this run.
        TaskController controller = new TaskController(
                this);
        for (Iterator iterator = chunkList.iterator(); iterator.hasNext();) {
            DownloadThread chunk = (DownloadThread) iterator.next();

            // Each worker starts in its constructor, so chunks begin downloading while this loop
            // is still adding later ones.
            workers
                    .add(new ChunkDownloadWorker(getUrl(), getFilePath(),
                                    getFileSize(), getBufferSize(),
                                    controller, chunk, listener));
        }

    }

    /**
     * setBytesDownloaded also persists the count and restarts the speed measurement.
     */
    private void resetWorkers(long startPos) {
        setBytesDownloaded(startPos);
        workers.clear();
    }
}
