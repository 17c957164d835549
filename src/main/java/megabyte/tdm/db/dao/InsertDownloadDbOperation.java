/*
 * Scheduled operation that inserts one row into the downloads table, with column values built from
 * the given download info by the download helper.
 */
package megabyte.tdm.db.dao;

import megabyte.tdm.db.DatabaseHelper;
import megabyte.tdm.db.dao.common.DatabaseOperationScheduler;
import megabyte.tdm.db.dao.common.DownloadHelper;
import megabyte.tdm.downloadmanager.model.DownloadInfo;

final class InsertDownloadDbOperation implements DatabaseOperationScheduler.DbOperation {
    private DownloadInfo downloadInfo;

    public InsertDownloadDbOperation(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    @Override
    public final void execute() {
        // The row id returned by insert is not used.
        DatabaseHelper.getInstance().getWritableDatabase().insert(
                "downloads",
                null,
                DownloadHelper.downloadToContentValues(downloadInfo)
        );
    }
}
