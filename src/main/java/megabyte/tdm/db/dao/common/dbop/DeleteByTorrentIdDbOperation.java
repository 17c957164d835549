/*
 * Deletes the rows of a table whose id column matches a TorrentId. The table, column name and id
 * are fixed when the operation is built and used when the scheduler thread calls execute.
 */
package megabyte.tdm.db.dao.common.dbop;

import android.database.sqlite.SQLiteDatabase;

import megabyte.tdm.db.DatabaseHelper;
import megabyte.tdm.db.dao.common.DatabaseOperationScheduler;
import megabyte.tdm.torrentmanager.pojo.TorrentId;

public class DeleteByTorrentIdDbOperation implements DatabaseOperationScheduler.DbOperation {
    private String tableName;
    private String torrentIdFieldName;
    private TorrentId torrentId;

    public DeleteByTorrentIdDbOperation(String tableName, String torrentIdFieldName, TorrentId torrentId) {
        this.tableName = tableName;
        this.torrentIdFieldName = torrentIdFieldName;
        this.torrentId = torrentId;
    }

    @Override
    public void execute() {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance();
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String selection = torrentIdFieldName + "=?";
        // selectionArgs takes only strings, so the native long id is turned into its decimal text,
        // for example 42 becomes "42", and bound to the ? placeholder.
        String[] selectionArgs = {Long.toString(torrentId.getNativeTorrentId())};

        db.delete(tableName, selection, selectionArgs);
    }
}
