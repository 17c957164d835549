/*
 * Scheduled operation that deletes one download row by its id, then has the download thread DAO
 * drop every thread record of that download.
 */
package megabyte.tdm.db.dao;

import megabyte.tdm.db.DaoRegistry;
import megabyte.tdm.db.DatabaseHelper;
import megabyte.tdm.db.dao.common.DatabaseOperationScheduler;

final class DeleteDownloadDbOperation implements DatabaseOperationScheduler.DbOperation {
    private long downloadId;

    public DeleteDownloadDbOperation(long downloadId) {
        this.downloadId = downloadId;
    }

    @Override
    public final void execute() {
        DatabaseHelper.getInstance().getWritableDatabase().delete("downloads",
                "downloadId=?",
                new String[] {Long.toString(downloadId)}
        );
        // Thread records are removed through the DAO rather than by SQL in this class.
        DaoRegistry.getDownloadThreadDao().deleteAll(downloadId);
    }
}
