package megabyte.tdm.downloadmanager.transfer;

/**
 * null object for first data listener
 */
class NoOpFirstDataListener implements FirstDataListener {
    /**
     * Used when there is no shared connection to close.
     */
    @Override
    public void onFirstData(long threadId) {
        // NO-OP
    }
}
