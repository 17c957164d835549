package megabyte.tdm.downloadmanager.transfer;

import java.net.HttpURLConnection;

/**
 * An open HTTP connection that a worker and its task may both close; closing twice does nothing.
 */
final class ConnectionHandle {

    private final HttpURLConnection connection;
    private boolean open = true;

    ConnectionHandle(HttpURLConnection connection) {
        this.connection = connection;
    }

    HttpURLConnection getConnection() {
        return connection;
    }

    synchronized boolean isOpen() {
        return open;
    }

    /**
     * The flag flips under the lock before disconnecting, so concurrent or repeated calls
     * disconnect at most once.
     */
    synchronized void close() {
        if (open) {
            open = false;
            connection.disconnect();
        }
    }
}
