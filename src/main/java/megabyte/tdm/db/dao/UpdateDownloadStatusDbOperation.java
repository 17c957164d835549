/*
 * Scheduled operation that writes both the status and the errorReason of one download row in a
 * single update, so the two values are stored together.
 */
package megabyte.tdm.db.dao;

import android.content.ContentValues;

import megabyte.tdm.db.DatabaseHelper;
import megabyte.tdm.db.dao.common.DatabaseOperationScheduler;

final class UpdateDownloadStatusDbOperation implements DatabaseOperationScheduler.DbOperation {
    private long downloadId;
    private int status;
    private int errorReason;

    public UpdateDownloadStatusDbOperation(long downloadId,
                                           int status,
                                           int errorReason) {
        this.downloadId = downloadId;
        this.status = status;
        this.errorReason = errorReason;
    }

    @Override
    public final void execute() {
        ContentValues values = new ContentValues(2);
        values.put("status",
                status);
        values.put("errorReason",
                errorReason);
        // Both columns go in one UPDATE statement, so this write never leaves the new status
        // paired with the old error reason.
        DatabaseHelper.getInstance().getWritableDatabase().update(
                "downloads",
                values,
                "downloadId=?",
                new String[] {Long.toString(downloadId)}
        );
    }
}
