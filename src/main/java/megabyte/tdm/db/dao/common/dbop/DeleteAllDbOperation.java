/*
 * Deletes every row of one table when the scheduler's worker thread runs the operation. Passing
 * null for both the where clause and its arguments is what makes delete match all rows.
 */
package megabyte.tdm.db.dao.common.dbop;

import android.database.sqlite.SQLiteDatabase;

import megabyte.tdm.db.DatabaseHelper;
import megabyte.tdm.db.dao.common.DatabaseOperationScheduler;

public class DeleteAllDbOperation implements DatabaseOperationScheduler.DbOperation {
    private String tableName;

    public DeleteAllDbOperation(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public void execute() {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance();
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.delete(tableName, null, null);
    }
}
