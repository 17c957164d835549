package megabyte.tdm.downloadmanager.transfer;

import android.app.DownloadManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;

import megabyte.tdm.downloadmanager.exception.DownloadException;

/**
 * Reads the whole body of one open connection into the file from its start. It cannot continue
 * where it stopped, so it is never done (pausing it is not supported).
 */
final class NoRangeDownloadWorker extends DownloadWorker {

    private final ConnectionHandle handle;

    NoRangeDownloadWorker(ConnectionHandle handle, String filePath, long fileSize, int bufferSize,
                          TaskController controller) throws MalformedURLException {
        // The URL is taken from the already open connection, so the worker fetches from the same
        // address.
        super(handle.getConnection().getURL().toString(), filePath, fileSize, bufferSize, controller,
                ChunkedDownloadTask.NO_OP_LISTENER);
        this.handle = handle;
        setConnection(handle);
        // The thread starts only after the handle and connection are set, because run reads them
        // at once.
        start();
    }

    @Override
    public final void run() {
        OutputStream file = null;
        try {
            InputStream in = handle.getConnection().getInputStream();
            byte buffer[] = new byte[getBufferSize()];
            // The stream is opened without append, so any existing file is overwritten from byte
            // 0.
            file = new FileOutputStream(getFilePath());
            long written = 0;
            while (shouldContinue()) {
                int bytesRead = readChunk(in, buffer);
                if (bytesRead > 0) {
                    file.write(buffer, 0, bytesRead);
                    written += bytesRead;
                    recordBytes(bytesRead);
                } else if (shouldContinue() && (bytesRead < 0 || written < getFileSize())) {
                    // The read failed, or the body ended short of its length, while the download
                    // still runs: a single connection cannot pick it up again.
                    throw new DownloadException("Connection lost: " + getUrl(), 2004);
                } else {
                    // The loop ends here when the worker was told to stop, or when a read of 0
                    // bytes comes after the full length.
                    break;
                }
            }
        } catch (Exception e) {
            setError(e);
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ie) {
                    // do nothing
                }
            }
            // Disconnect runs on success, error and stop alike, so the connection never outlives
            // run.
            disconnect();
        }
    }

    @Override
    public final boolean isDone() {
        return false;
    }

    @Override
    protected final int getErrorCode() {
        // A DownloadException keeps its own code. Other I/O failures map to a file error. Anything
        // else maps to cannot-resume.
        return getError() instanceof DownloadException ? ((DownloadException) getError()).getErrorCode() :
                (getError() instanceof IOException ? DownloadManager.ERROR_FILE_ERROR : DownloadManager.ERROR_CANNOT_RESUME);
    }
}
