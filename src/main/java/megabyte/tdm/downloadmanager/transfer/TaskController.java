package megabyte.tdm.downloadmanager.transfer;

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
        return task.getStatus() == 16;
    }

    @Override
    public void reportBytes(long bytesDelta) {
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
        return task.getStatus() == 4;
    }

    @Override
    public int getState() {
        return task.getStatus();
    }
}
