/*
 * Wraps HttpConnector.openConnection in a Callable so HttpConnector's thread pool can open the
 * connection off the calling thread. Any exception it throws is carried by the Future and
 * unwrapped by HttpConnector.getConnection.
 */
package megabyte.tdm.util;

import java.net.URL;
import java.util.concurrent.Callable;

class ConnectTask implements Callable {

    ConnectTask(final URL url, final String requestMethod, final String acceptEncoding) {
        this.url = url;
        this.requestMethod = requestMethod;
        this.acceptEncoding = acceptEncoding;
    }

    @Override
    public final Object call() throws Exception {
        return HttpConnector.openConnection(url, requestMethod, acceptEncoding);
    }

    private final URL url;
    private final String requestMethod;
    private final String acceptEncoding;

}
