/*
 * Scheduled operation that inserts one row into the torrentRemoveOperation table, built from the
 * given record by its helper.
 */
package megabyte.tdm.db.dao;

import megabyte.tdm.db.DatabaseHelper;
import megabyte.tdm.db.dao.common.DatabaseOperationScheduler;
import megabyte.tdm.db.dao.common.TorrentRemoveOperationHelper;
import megabyte.tdm.torrentmanager.pojo.TorrentRemoveOperation;

final class InsertTorrentRemoveOperationDbOperation implements DatabaseOperationScheduler.DbOperation {
    private TorrentRemoveOperation torrentRemoveOperation;

    public InsertTorrentRemoveOperationDbOperation(TorrentRemoveOperation torrentRemoveOperation) {
        this.torrentRemoveOperation = torrentRemoveOperation;
    }

    @Override
    public final void execute() {
        // This is a plain insert, and torrentHash is the table's primary key, so a duplicate hash
        // fails; the DAO prevents that by checking its cache before scheduling.
        DatabaseHelper.getInstance().getWritableDatabase().insert(
                "torrentRemoveOperation",
                null,
                TorrentRemoveOperationHelper.torrentRemoveOperationToContentValues(torrentRemoveOperation)
        );
    }
}
