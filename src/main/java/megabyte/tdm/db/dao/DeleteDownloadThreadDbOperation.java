/*
 * Scheduled operation that deletes a single download thread row, identified by the pair of
 * download id and thread id read from the given thread object.
 */
package megabyte.tdm.db.dao;

import megabyte.tdm.db.DatabaseHelper;
import megabyte.tdm.db.dao.common.DatabaseOperationScheduler;
import megabyte.tdm.downloadmanager.model.DownloadThread;

final class DeleteDownloadThreadDbOperation implements DatabaseOperationScheduler.DbOperation {
    private DownloadThread downloadThread;

    public DeleteDownloadThreadDbOperation(DownloadThread downloadThread) {
        this.downloadThread = downloadThread;
    }

    @Override
    public final void execute() {
        long downloadId = this.downloadThread.getDownloadId();
        long threadId = downloadThread.getThreadId();

        // Both ids are bound as string arguments, and only the row matching both is removed, so
        // the download's other threads stay.
        DatabaseHelper.getInstance().getWritableDatabase().delete(
                "downloadThreads",
                "downloadId=? AND threadId=?",
                new String[] {
                        Long.toString(downloadId),
                        Long.toString(threadId)
                }
        );
    }
}
