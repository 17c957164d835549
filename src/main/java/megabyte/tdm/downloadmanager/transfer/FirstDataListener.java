package megabyte.tdm.downloadmanager.transfer;

/**
 * Notified once by each download worker when it first receives data,
 * with the id of the worker's thread.
 */
interface FirstDataListener {
    /**
     * Called with the reporting worker's thread id.
     */
    void onFirstData(long threadId);
}
