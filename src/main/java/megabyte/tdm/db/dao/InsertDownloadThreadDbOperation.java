/*
 * Scheduled operation that stores one download thread row built from the thread object, replacing
 * any row that conflicts with it on a unique or primary key.
 */
package megabyte.tdm.db.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import megabyte.tdm.db.DatabaseHelper;
import megabyte.tdm.db.dao.common.DatabaseOperationScheduler;
import megabyte.tdm.db.dao.common.DownloadThreadHelper;
import megabyte.tdm.downloadmanager.model.DownloadThread;

final class InsertDownloadThreadDbOperation implements DatabaseOperationScheduler.DbOperation {
    /**
     * Held by reference and read only when the operation runs, so the stored values are those the
     * thread has at execution time.
     */
    private DownloadThread downloadThread;

    public InsertDownloadThreadDbOperation(DownloadThread downloadThread) {
        this.downloadThread = downloadThread;
    }

    @Override
    public final void execute() {
        // The helper turns the thread's fields into column values for the downloadThreads table.
        ContentValues values = DownloadThreadHelper.downloadThreadToContentValues(downloadThread);

        // An existing row for the same thread is replaced instead of failing the insert
        long result = DatabaseHelper.getInstance().getWritableDatabase()
                .insertWithOnConflict("downloadThreads", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (result == -1) {
        }
    }
}
