package megabyte.tdm.downloadmanager.exception;

/**
 * A download failure with the reason code stored on the failed row.
 */
public class DownloadException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int errorCode;

    /**
     * The code is kept apart from the message, so callers can test it without parsing text.
     */
    public DownloadException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
