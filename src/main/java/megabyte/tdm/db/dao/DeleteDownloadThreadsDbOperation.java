/*
 * Scheduled operation that deletes every download thread row of one download id and leaves the
 * downloads table itself untouched.
 */
package megabyte.tdm.db.dao;

import megabyte.tdm.db.DatabaseHelper;
import megabyte.tdm.db.dao.common.DatabaseOperationScheduler;

final class DeleteDownloadThreadsDbOperation implements DatabaseOperationScheduler.DbOperation {
    private long downloadId;

    public DeleteDownloadThreadsDbOperation(long downloadId) {
        this.downloadId = downloadId;
    }

    @Override
    public final void execute() {
        // There is no thread id condition, so id 7, for example, removes every row whose
        // downloadId is 7.
        DatabaseHelper.getInstance().getWritableDatabase().delete(
                "downloadThreads",
                "downloadId=?",
                new String[] {
                        Long.toString(downloadId)
                }
        );
    }
}
