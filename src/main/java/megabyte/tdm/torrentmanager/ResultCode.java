package megabyte.tdm.torrentmanager;

/**
 * Indicates the result of a torrent request.
 */
public enum ResultCode {
    /**
     * Only two outcomes exist: OK for success, NOK for failure.
     */
    OK, NOK
}
