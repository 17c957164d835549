package megabyte.tdm.downloadmanager.transfer;

import android.app.DownloadManager;

/**
 * Gives the workers of one task its status and adds their bytes to its progress.
 */
final class TaskController implements WorkerController {

    private final ChunkedDownloadTask task;

    TaskController(ChunkedDownloadTask task) {
        this.task = task;
    }

    @Override
    public boolean isCancelled() {
        // Cancellation is read as the failed status, so a task that fails for any reason also
        // stops its workers.
        return task.getStatus() == DownloadManager.STATUS_FAILED;
    }

    @Override
    public void reportBytes(long bytesDelta) {
        // Every worker of the task adds to the same total, in whatever order their reports arrive.
        task.addProgress(bytesDelta);
    }

    /**
     * The other workers go on: their chunks stay saved, and the task fails with the first error
     * once all have ended.
     */
    @Override
    public void onError() {
    }

    @Override
    public boolean isPaused() {
        return task.getStatus() == DownloadManager.STATUS_PAUSED;
    }

    @Override
    public int getState() {
        // The raw status is returned, so workers compare it to DownloadManager.STATUS_RUNNING
        // themselves.
        return task.getStatus();
    }
}
