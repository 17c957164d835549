/*
 * Scheduled operation that inserts one row into the unresolvedTorrentMetaData table, with values
 * built from the given metadata by its helper.
 */
package megabyte.tdm.db.dao;

import megabyte.tdm.db.DatabaseHelper;
import megabyte.tdm.db.dao.common.DatabaseOperationScheduler;
import megabyte.tdm.db.dao.common.TorrentUnresolvedMetaDataHelper;
import megabyte.tdm.torrentmanager.pojo.UnresolvedTorrentMetaData;

final class InsertUnresolvedTorrentMetaDataDbOperation implements DatabaseOperationScheduler.DbOperation {
    private UnresolvedTorrentMetaData unresolvedTorrentMetaData;

    public InsertUnresolvedTorrentMetaDataDbOperation(
            UnresolvedTorrentMetaData unresolvedTorrentMetaData) {
        this.unresolvedTorrentMetaData = unresolvedTorrentMetaData;
    }

    @Override
    public final void execute() {
         // torrentId is the table's primary key and torrentUri is NOT NULL, so a duplicate id or a
         // missing URI makes this insert fail.
         DatabaseHelper.getInstance().getWritableDatabase().insert(
                "unresolvedTorrentMetaData",
                null,
                TorrentUnresolvedMetaDataHelper.torrentToContentValues(unresolvedTorrentMetaData)
        );
    }
}
