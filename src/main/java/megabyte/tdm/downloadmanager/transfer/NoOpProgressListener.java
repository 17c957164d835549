package megabyte.tdm.downloadmanager.transfer;

/**
 * null object for progress listener
 */
class NoOpProgressListener implements ProgressListener {
    /**
     * Used when there is no shared connection to close.
     */
    @Override
    public void onProgress(long threadId) {
        // NO-OP
    }
}
