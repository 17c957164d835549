/*
 * Scheduled operation that stores the downloaded byte count for one download, replacing the
 * previous bytesDownloaded value rather than adding to it.
 */
package megabyte.tdm.db.dao;

import android.content.ContentValues;

import megabyte.tdm.db.DatabaseHelper;
import megabyte.tdm.db.dao.common.DatabaseOperationScheduler;

final class UpdateDownloadedBytesDbOperation implements DatabaseOperationScheduler.DbOperation {
    private long downloadId;
    private long bytesDownloaded;

    public UpdateDownloadedBytesDbOperation(long downloadId,
                                            long bytesDownloaded) {
        this.downloadId = downloadId;
        this.bytesDownloaded = bytesDownloaded;
    }

    @Override
    public final void execute() {
        // The value is written as given, so running with 500 and then with 300 leaves 300, because
        // each update overwrites the column.
        ContentValues values = new ContentValues(1);
        values.put("bytesDownloaded",
                bytesDownloaded);
        DatabaseHelper.getInstance().getWritableDatabase().update(
                "downloads",
                values,
                "downloadId=?",
                new String[] {Long.toString(downloadId)}
        );
    }
}
