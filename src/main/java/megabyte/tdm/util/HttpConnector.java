/*
 * Opens HttpURLConnections with shared defaults: an optional custom User-Agent, an Accept-Encoding
 * value, and 10-second connect and read timeouts. Connections are opened either on the caller's
 * thread or on one cached thread pool through ConnectTask and RangeConnectTask. Async callers get
 * a Future and pass it to getConnection, which waits and turns task failures back into ordinary
 * exceptions. The Content-Length helpers read the response header.
 */
package megabyte.tdm.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import megabyte.tdm.settings.AppSettings;

/**
 * HTTP connection get/request helpers
 */
public final class HttpConnector {

    public static HttpURLConnection openConnection(final URL url, final String requestMethod,
                                                   final String acceptEncoding)
            throws IOException {
        // Defaults and the request method are set before connect(), because request properties
        // cannot be changed once the connection is made.
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        applyDefaults(connection, acceptEncoding);
        connection.setRequestMethod(requestMethod);
        connection.connect();
        return connection;
    }

    public static Future openConnectionAsync(final URL url, final String requestMethod, final String acceptEncoding) {
        return executor.submit(new ConnectTask(url, requestMethod, acceptEncoding));
    }

    private static void applyDefaults(final HttpURLConnection connection, final String acceptEncoding) {

        if (!AppSettings.isDefaultUserAgent()) {
            connection.setRequestProperty("User-Agent", AppSettings.getWebBrowserUserAgent());
        }
        connection.addRequestProperty("Accept-Encoding", acceptEncoding);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
    }

    public static HttpURLConnection openRangeConnection(final URL url, final long startsFrom, final long end)
            throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        applyDefaults(connection, "gzip;q=1.0, identity;q=0.5");
        // Both bounds are inclusive in HTTP, so startsFrom 0 and end 999 send "bytes=0-999" for
        // the first 1000 bytes. No method is set here, so HttpURLConnection's default GET is used.
        connection.setRequestProperty("Range", "bytes=" + startsFrom + "-" + end);
        connection.connect();
        return connection;
    }

    public static Future openRangeConnectionAsync(final URL url, final long startsFrom, final long end) {
        return executor.submit(new RangeConnectTask(url, startsFrom, end));
    }

    public static boolean hasContentLength(final HttpURLConnection connection) {
        return (connection.getHeaderField("Content-Length") != null);
    }

    public static long getContentLength(final HttpURLConnection connection) {
        long contentLength = -1L;
        try {
            // A missing header gives null, which parseLong rejects, so both absent and non-numeric
            // lengths return -1.
            contentLength = Long.parseLong(connection.getHeaderField("Content-Length"));
        } catch (final Exception exception) {
        }
        return contentLength;
    }

    public static HttpURLConnection getConnection(final Future task) throws Exception {
        HttpURLConnection connection = null;
        try {
            // Blocks until the submitted open completes.
            connection = (HttpURLConnection) task.get();
        } catch (final CancellationException cancellationException) {
            // A cancelled task surfaces as InterruptedException, and a task that threw rethrows
            // its own cause, so callers see the same IOExceptions as from the synchronous opens.
            throw new InterruptedException();
        } catch (final ExecutionException executionException) {
            throw (Exception) executionException.getCause();
        }
        return connection;
    }

    /**
     * The cached pool creates threads as requests arrive and reuses idle ones; every async open in
     * the process shares it.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();

}
