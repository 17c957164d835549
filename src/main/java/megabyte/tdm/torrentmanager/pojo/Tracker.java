package megabyte.tdm.torrentmanager.pojo;

/**
 * A torrent's tracker, built by the native library.
 */
public final class Tracker {
    private final String url;

    /**
     * The URL is held as given; nothing is parsed or checked.
     */
    public Tracker(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
