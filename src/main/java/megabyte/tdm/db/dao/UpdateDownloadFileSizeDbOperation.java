/*
 * Scheduled operation that overwrites the fileSize column of the downloads row whose downloadId
 * equals the given id and leaves the rest of the row alone.
 */
package megabyte.tdm.db.dao;

import android.content.ContentValues;

import megabyte.tdm.db.DatabaseHelper;
import megabyte.tdm.db.dao.common.DatabaseOperationScheduler;

final class UpdateDownloadFileSizeDbOperation implements DatabaseOperationScheduler.DbOperation {
    private long downloadId;
    private long fileSize;

    public UpdateDownloadFileSizeDbOperation(long downloadId,
                                             long fileSize) {
        this.downloadId = downloadId;
        this.fileSize = fileSize;
    }

    @Override
    public final void execute() {
        ContentValues values = new ContentValues(1);
        values.put("fileSize",
                fileSize);
        // update returns the number of changed rows, which is not used here, and an id with no row
        // changes nothing.
        DatabaseHelper.getInstance().getWritableDatabase().update(
                "downloads",
                values,
                "downloadId=?",
                new String[] {Long.toString(downloadId)}
        );
    }
}
