/*
 * Base thread for workers that write downloaded bytes into the target file. It holds the fixed
 * download parameters and the current connection handle. Stop checks, progress and errors pass
 * through a WorkerController shared with the task. The first recorded data is announced once to a
 * FirstDataListener, and an early failure can mark the worker aborted.
 */
package megabyte.tdm.downloadmanager.transfer;

import android.app.DownloadManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * DownloadWorker is a thread which actually downloads the file.
 * There are two types of workers, namely ChunkDownloadWorker (multiple connections)
 * and NoRangeDownloadWorker (a single non-resumable normal connection)
 */
abstract class DownloadWorker extends Thread {
	/**
	 * Read only through getErrorCodeOrDefault, which calls it only when an error is set.
	 */
	protected abstract int getErrorCode();

	private final URL url;
	private final String filePath;
	private final long fileSize;
	private final int bufferSize;
	private final WorkerController controller;
	private final FirstDataListener firstDataListener;

	/**
	 * Latched by shouldContinue once this worker sees its own interrupt.
	 */
	private boolean wasInterrupted = false;
	/**
	 * Set by the first recordBytes call. After that, abort() no longer marks the worker aborted.
	 */
	private boolean hasRecorded = false;
	private boolean aborted = false;
	private Exception error = null;

	/**
	 * Read and written only in synchronized methods, because interrupt() can close it from another
	 * thread.
	 */
	private ConnectionHandle connection = null;

	public DownloadWorker(String url, String filePath, long fileSize, int bufferSize,
						  WorkerController controller, FirstDataListener firstDataListener)
			throws MalformedURLException {
		super();
		this.url = new URL(url);
		this.filePath = filePath;
		this.fileSize = fileSize;
		this.bufferSize = bufferSize;
		this.controller = controller;
		this.firstDataListener = firstDataListener;
	}

	/**
	 * The flag alone is seen only by shouldContinue, so the connection is also closed to reach the
	 * network side of the worker.
	 */
	@Override
	public void interrupt() {
		super.interrupt();
		disconnect();
	}

	public abstract boolean isDone();

	public final URL getUrl() {
		return this.url;
	}

	public final String getFilePath() {
		return this.filePath;
	}

	public final long getFileSize() {
		return this.fileSize;
	}

	/**
	 * Returns true if the worker failed by aborting before recording anything.
	 */
	public final boolean isAborted() {
		return aborted;
	}

	public final boolean hasError() {
		return error != null;
	}

	public final int getErrorCodeOrDefault() {
		return hasError() ? getErrorCode() :
				DownloadManager.ERROR_UNKNOWN;
	}

	protected final synchronized void setConnection(ConnectionHandle connection) {
		this.connection = connection;
	}

	protected final synchronized HttpURLConnection getHttpConnection() {
		return connection.getConnection();
	}

	/**
	 * With no connection set, nothing is closed.
	 */
	protected final synchronized void disconnect() {
		if (connection != null) {
			connection.close();
		}
	}

	/**
	 * The error is stored before the controller is told, so the task can read it at once.
	 */
	protected final void setError(Exception error) {
		this.error = error;
		controller.onError();
	}

	protected final Exception getError() {
		return error;
	}

	protected final boolean isCancelled() {
		return controller.isCancelled();
	}

	/**
	 * The listener gets the id of the calling thread, so the method must run on the worker's own
	 * thread for each worker to count once. An aborted worker never reports first data.
	 */
	protected final void recordBytes(long bytesDelta) {
		controller.reportBytes(bytesDelta);
		if (!hasRecorded && !aborted) {
			firstDataListener.onFirstData(currentThread().getId());
			hasRecorded = true;
		}
	}

	/**
	 * Has no effect once data has been recorded.
	 */
	protected final void abort() {
		if (!hasRecorded) {
			aborted = true;
		}
	}

	/**
	 * interrupted() clears the thread's flag, so its first true result is latched. Without the
	 * latch, a later check would report the worker as running again.
	 */
	protected final boolean shouldContinue() {
		if (!wasInterrupted) wasInterrupted = interrupted();
		return !wasInterrupted && !controller.isPaused() &&
				controller.getState() == DownloadManager.STATUS_RUNNING;
	}

	/**
	 * Read a chunk from the input stream.
	 */
	protected final int readChunk(InputStream stream, byte[] buffer) {
		// Fills the buffer until it is full, the read returns 0 or less, or a stop is requested,
		// and returns the byte count, which may be 0. Any IOException, including a socket timeout,
		// gives -1 and drops the bytes read in this call.
		int bytesRead = 0;
		try {
			while (shouldContinue() && bytesRead < buffer.length) {
				int read = stream.read(buffer, bytesRead, buffer.length - bytesRead);
				if (read > 0) {
					bytesRead += read;
				} else {
					break;
				}
			}
			return bytesRead;
		} catch (SocketTimeoutException e) {
		} catch (IOException e) {
		}
		return -1;
	}

	protected final int getBufferSize() {
		return this.bufferSize;
	}
}
