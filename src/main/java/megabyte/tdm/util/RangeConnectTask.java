/*
 * Opens a byte-range request through HttpConnector.openRangeConnection with the stored inclusive
 * bounds, so the range can be opened on HttpConnector's thread pool and awaited through its
 * Future.
 */
package megabyte.tdm.util;

import java.net.URL;
import java.util.concurrent.Callable;

class RangeConnectTask implements Callable {

    RangeConnectTask(final URL url, final long startsFrom, final long end) {
        this.url = url;
        rangeStart = startsFrom;
        rangeEnd = end;
    }

    @Override
    public final Object call() throws Exception {
        return HttpConnector.openRangeConnection(url, rangeStart, rangeEnd);
    }

    private final URL url;
    private final long rangeStart;
    private final long rangeEnd;

}
