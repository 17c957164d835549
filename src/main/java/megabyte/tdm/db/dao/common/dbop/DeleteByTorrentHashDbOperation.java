/*
 * Deletes the rows of one table whose given column equals a torrent hash. The table, column and
 * hash are fixed at construction and applied only when execute runs on the scheduler thread.
 */
package megabyte.tdm.db.dao.common.dbop;

import android.database.sqlite.SQLiteDatabase;

import megabyte.tdm.db.DatabaseHelper;
import megabyte.tdm.db.dao.common.DatabaseOperationScheduler;

public class DeleteByTorrentHashDbOperation implements DatabaseOperationScheduler.DbOperation {
    private String tableName;
    private String torrentHashFieldName;
    private String torrentHash;

    public DeleteByTorrentHashDbOperation(String tableName, String torrentHashFieldName, String torrentHash) {
        this.tableName = tableName;
        this.torrentHashFieldName = torrentHashFieldName;
        this.torrentHash = torrentHash;
    }

    @Override
    public void execute() {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance();
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // The hash is bound as a ? argument rather than being joined into the SQL text.
        String selection = torrentHashFieldName + "=?";
        String[] selectionArgs = {torrentHash};

        db.delete(tableName, selection, selectionArgs);
    }
}
