/*
 * Scheduled operation that empties the downloads table, then asks the download thread DAO to
 * delete all of its thread records.
 */
package megabyte.tdm.db.dao;

import megabyte.tdm.db.DaoRegistry;
import megabyte.tdm.db.dao.common.DatabaseOperationScheduler;
import megabyte.tdm.db.dao.common.dbop.DeleteAllDbOperation;

final class DeleteAllDownloadsDbOperation implements DatabaseOperationScheduler.DbOperation {
    DeleteAllDownloadsDbOperation() { }

    @Override
    public final void execute() {
        new DeleteAllDbOperation("downloads").execute();
        DaoRegistry.getDownloadThreadDao().deleteAll();
    }
}
