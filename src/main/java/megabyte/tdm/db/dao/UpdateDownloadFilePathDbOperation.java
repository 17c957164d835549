/*
 * Scheduled operation that sets the filepath column of one downloads row, matched by download id,
 * to the given path; the other columns keep their values.
 */
package megabyte.tdm.db.dao;

import android.content.ContentValues;

import megabyte.tdm.db.DatabaseHelper;
import megabyte.tdm.db.dao.common.DatabaseOperationScheduler;

final class UpdateDownloadFilePathDbOperation implements DatabaseOperationScheduler.DbOperation {
    private long downloadId;
    private String filePath;

    public UpdateDownloadFilePathDbOperation(long downloadId,
                                             String filePath) {
        this.downloadId = downloadId;
        this.filePath = filePath;
    }

    @Override
    public final void execute() {
        // A capacity of one matches the single column written. If no row has the id, update
        // changes nothing and raises no error.
        ContentValues values = new ContentValues(1);
        values.put("filepath",
                filePath);
        DatabaseHelper.getInstance().getWritableDatabase().update(
                "downloads",
                values,
                "downloadId=?",
                new String[] {Long.toString(downloadId)}
        );
    }
}
