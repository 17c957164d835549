package megabyte.tdm.downloadmanager.transfer;

/**
 * Gives the download workers the state of their download and takes their progress and errors.
 */
interface WorkerController {

    /** @return true if the download is cancelled */
    boolean isCancelled();

    /**
     * Reports bytes received by a worker.
     */
    void reportBytes(long bytesDelta);

    /**
     * Called when a worker fails with an error.
     */
    void onError();

    /**
     * Workers stop reading while this returns true.
     */
    boolean isPaused();

    /**
     * Workers keep running only while this equals DownloadManager.STATUS_RUNNING.
     */
    int getState();
}
