/*
 * Downloads one chunk record of a file into its place in the local file, over HTTP range requests,
 * on its own thread. The constructor starts the thread, and run() loops over the chunk's stripes:
 * each stripe is the span [start, start+length) and is followed by the next one step bytes further
 * on. For example, with length 4 MiB and step 16 MiB in a 40 MiB file, one chunk fetches 0–4 MiB,
 * then 16–20 MiB, then 32–36 MiB, and stops when its start reaches the file size. Each write
 * advances the chunk's position and reports bytes to the controller. The chunk row is saved at
 * most every 5 s while running and always once at the end, so a later run can resume from the
 * stored position.
 */
package megabyte.tdm.downloadmanager.transfer;

import android.app.DownloadManager;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.concurrent.Future;

import megabyte.tdm.db.DaoRegistry;
import megabyte.tdm.db.dao.DownloadThreadDao;
import megabyte.tdm.downloadmanager.exception.DownloadException;
import megabyte.tdm.downloadmanager.model.DownloadThread;
import megabyte.tdm.util.HttpConnector;
import megabyte.tdm.util.NetworkUtils;

final class ChunkDownloadWorker extends DownloadWorker {
    /**
     * Number of connection attempts per openStream call before giving up.
     */
    private static final int DEFAULT_MAX_RETRY_COUNT = 5;

    /**
     * Elapsed-realtime of the last chunk save, used by saveChunkThrottled to space out database
     * writes.
     */
    private long lastSaveTime = 0;
    private DownloadThread chunk;
    private DownloadThreadDao dao = DaoRegistry.getDownloadThreadDao();

    /**
     * The thread starts here, so the worker is already running when the constructor returns and
     * the caller only has to join it.
     */
    public ChunkDownloadWorker(String url, String filePath, long fileSize, int bufferSize,
                               WorkerController controller, DownloadThread chunk, FirstDataListener firstDataListener)
            throws MalformedURLException {
        super(url, filePath, fileSize, bufferSize, controller, firstDataListener);
        this.chunk = chunk;
        start();
    }

    @Override
    public final void run() {

        InputStream in = null;
        RandomAccessFile file = null;

        try {
            // The chunk row is inserted before any data is read, so the finally block's update
            // always has a row to write to.
            dao.insert(chunk);

            int bytesRead;
            byte buffer[] = new byte[getBufferSize()];
            file = new RandomAccessFile(
                    getFilePath(), "rw");
            do {
                // A start at or past the file size means every stripe of this chunk is done; a
                // stop request ends the loop the same way.
                if (chunk.getStart() >= getFileSize() || !shouldContinue()) {
                    break;
                }

                // Position, not start, is where reading resumes, so a partly fetched stripe
                // continues from its saved offset.
                long startPos = chunk.getPosition();
                long endPos = chunk.getStart() + chunk.getLength();
                // endPos is inclusive. A stripe inside the file ends one byte before start+length,
                // and a stripe that runs past the end is clamped to the last byte. For example,
                // with start 36 MiB, length 4 MiB and size 38 MiB, it ends at 38 MiB−1.
                if (endPos < getFileSize()) {
                    endPos--;
                } else {
                    endPos = getFileSize() - 1;
                }

                // Seeking to startPos makes each write land at its file offset, so stripes from
                // several workers can fill the same file in any order.
                file.seek(startPos);

                in = openStream(startPos, endPos);

                while (shouldContinue() && startPos <= endPos) {

                    // readChunk gives -1 on an I/O error and 0 when nothing arrived. Both cause
                    // the range to be reopened from the current startPos, so bytes dropped by a
                    // failed read are fetched again. openStream throws once its retries run out.
                    bytesRead = readChunk(in, buffer);
                    while (bytesRead <= 0 && shouldContinue()) {

                        in = openStream(startPos, endPos);
                        bytesRead = readChunk(in, buffer);
                    }

                    if (bytesRead > 0 && shouldContinue()) {

                        file.write(buffer, 0, bytesRead);
                        startPos += bytesRead;
                        // Position moves by exactly the bytes written, which keeps the saved
                        // offset in step with the file content.
                        chunk.setPosition(bytesRead + chunk.getPosition());
                        saveChunkThrottled();
                        recordBytes(bytesRead);
                    }
                }

                // The start moves on only after a full stripe. On a stop, start and position stay
                // where they were, so a resume reopens the same stripe at its saved position.
                if (shouldContinue()) {
                    long nextStart = chunk.getStart() + chunk.getStep();
                    chunk.setStart(nextStart);
                    chunk.setPosition(nextStart);
                    saveChunkThrottled();
                }
            } while (true);

        } catch (InterruptedIOException e) {
            // stopped while connecting, nothing to report
        } catch (Exception e) {
            setError(e);
        } finally {
            // The final save runs on every exit, including errors and stops, so the database holds
            // the last position reached.
            saveChunk();
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ie) {
                    // do nothing
                }
            }
            // we're done with this thread.
            disconnect();
        }
    }

    @Override
    public final boolean isDone() {
        return true;
    }

    @Override
    public final int getErrorCode() {
        // IO errors map to ERROR_FILE_ERROR, others to ERROR_CANNOT_RESUME unless a DownloadException
        // code is given.
        return getError() instanceof DownloadException ? ((DownloadException) getError()).getErrorCode() :
                (getError() instanceof IOException ? DownloadManager.ERROR_FILE_ERROR : DownloadManager.ERROR_CANNOT_RESUME);
    }

    /**
     * Synchronized with the base class's connection accessors. The previous connection is closed
     * before a new one replaces it, and setConnection stores the handle so that interrupt() from
     * another thread can close the live connection.
     */
    private synchronized HttpURLConnection openConnection(long startPos, long endPos) throws Exception {
        disconnect();
        Future futureConnection = HttpConnector.openRangeConnectionAsync(
                getUrl(), startPos, endPos);
        ConnectionHandle handle =
                new ConnectionHandle(HttpConnector.getConnection(futureConnection));

        setConnection(handle);
        return handle.getConnection();
    }

    /**
     * Tries up to DEFAULT_MAX_RETRY_COUNT times while the task continues and the network is
     * allowed. A reply of -1 or an IOException leads to the next attempt. Any status other than
     * 206 ends the worker with ERROR_UNHANDLED_HTTP_CODE.
     */
    private InputStream openStream(long startPos, long endPos) throws Exception {
        for (int i = 0; i < DEFAULT_MAX_RETRY_COUNT && shouldContinue() && NetworkUtils.isNetworkAllowed(); i++) {

            try {
                HttpURLConnection connection = openConnection(startPos, endPos);

                if (connection.getResponseCode() == -1) {
                    // No valid reply: the loop tries again.
                } else if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    // Marks the worker aborted only if it has not yet recorded data, which lets
                    // the task try its single-connection fallback.
                    abort();
                    throw new DownloadException(
                            "Bad status code received for URL: "
                                    + getUrl() + ", code: "
                                    + connection.getResponseCode(),
                            DownloadManager.ERROR_UNHANDLED_HTTP_CODE);
                } else {
                    return connection.getInputStream();
                }
            } catch (IOException e) {
            }
        }

        // Running out of attempts while still meant to run, or on cancel, is reported as error
        // 2004. A plain stop throws InterruptedIOException, which run() ignores without setting an
        // error.
        if (shouldContinue() || isCancelled()) {
            throw new DownloadException(
                    "Unable to connect to: " + getUrl(), 2004);
        } else {
            throw new InterruptedIOException();
        }
    }

    /**
     * While the DAO reports overload, the timer is pushed forward instead of saving, so the next
     * save waits a further 5 s after the load eases.
     */
    private void saveChunkThrottled() {
        if (dao.isOverloaded()) {
            lastSaveTime = SystemClock.elapsedRealtime();
        } else if (SystemClock.elapsedRealtime() - lastSaveTime >= 5000) {
            saveChunk();
        }
    }

    private void saveChunk() {
        dao.updateChunks(chunk);
        lastSaveTime = SystemClock.elapsedRealtime();
    }

}
