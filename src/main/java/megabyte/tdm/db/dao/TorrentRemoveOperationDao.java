/*
 * Keeps torrent remove records in an in-memory map keyed by torrent hash, loaded once from the
 * torrentRemoveOperation table when the object is built. Each public method is synchronized,
 * changes the map at once, and queues the matching database write on a private scheduler, so reads
 * come from memory and never query the table. Records are copied going in and coming out. The
 * static table helpers create the table and rebuild it, losing its rows, when an older version is
 * upgraded.
 */
package megabyte.tdm.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import megabyte.tdm.db.DatabaseHelper;
import megabyte.tdm.db.dao.common.DatabaseOperationScheduler;
import megabyte.tdm.db.dao.common.TorrentRemoveOperationHelper;
import megabyte.tdm.db.dao.common.dbop.DeleteAllDbOperation;
import megabyte.tdm.db.dao.common.dbop.DeleteByTorrentHashDbOperation;
import megabyte.tdm.torrentmanager.pojo.TorrentRemoveOperation;

public class TorrentRemoveOperationDao {
    private static final String TAG = TorrentRemoveOperationDao.class.getSimpleName();

    private static final String TABLE_NAME = "torrentRemoveOperation";
    private static final int TABLE_VERSION = 4;

    private static final String DROP_TABLE_SQL_CMD =
            "DROP TABLE IF EXISTS " + TABLE_NAME;
    private static final String CREATE_TABLE_SQL_CMD =
            "CREATE TABLE " + TABLE_NAME + " ("
            + "torrentHash TEXT PRIMARY KEY,"
            + "torrentFilePaths BLOB"
            + ");";

    /**
     * Raw map from hash string to record; it is what reads return, and it must stay in step with
     * the queued database writes.
     */
    private Map torrentRemoveOperationCache = new HashMap();
    /**
     * Each DAO has its own scheduler, so clearing it affects only this table's pending work.
     */
    private DatabaseOperationScheduler dbOpScheduler = new DatabaseOperationScheduler();

    /**
     * The whole table is read during construction, so building the DAO waits on a database query.
     */
    private TorrentRemoveOperationDao() {
        initTorrentRemoveOperationCache();
    }

    public synchronized void insert(TorrentRemoveOperation torrentRemoveOperation) {
        // A hash already cached is ignored, so repeated inserts of one hash queue only one insert
        // operation.
        if (torrentRemoveOperationCache.containsKey(torrentRemoveOperation.getHash()) == false) {
            // The copy, not the caller's object, is cached and written, so later changes by the
            // caller affect neither.
            TorrentRemoveOperation insertedTorrentRemoveOperation =
                    torrentRemoveOperation.copy();
            torrentRemoveOperationCache.put(insertedTorrentRemoveOperation.getHash(),
                    insertedTorrentRemoveOperation);
            dbOpScheduler.addDatabaseOperation(
                    new InsertTorrentRemoveOperationDbOperation(insertedTorrentRemoveOperation));
        }
    }

    public synchronized List loadAll() {
        Collection torrentRemoveOperations = torrentRemoveOperationCache.values();
        List returnedTorrentRemoveOperations = new ArrayList(torrentRemoveOperations.size());

        for (Object entryObject : torrentRemoveOperations) {
            TorrentRemoveOperation torrentRemoveOperation = (TorrentRemoveOperation) entryObject;
            returnedTorrentRemoveOperations.add(torrentRemoveOperation.copy());
        }

        return returnedTorrentRemoveOperations;
    }

    public synchronized void delete(String torrentHash) {
        // Unknown hashes queue nothing, so deleting the same hash twice issues one database
        // delete.
        if (torrentRemoveOperationCache.containsKey(torrentHash)) {
            torrentRemoveOperationCache.remove(torrentHash);
            dbOpScheduler.addDatabaseOperation(makeDeleteDbOperation(torrentHash));
        }
    }

    public synchronized void deleteAll() {
        torrentRemoveOperationCache.clear();
        // The scheduler is cleared before the table-wide delete is queued, which matches the now
        // empty cache.
        dbOpScheduler.clearDatabaseOperations();
        dbOpScheduler.addDatabaseOperation(new DeleteAllDbOperation(TABLE_NAME));
    }

    private void initTorrentRemoveOperationCache() {
        List torrentRemoveOperations = loadAllFromDb();

        for (Object torrentRemoveOperationObject : torrentRemoveOperations) {
            TorrentRemoveOperation torrentRemoveOperation =
                    (TorrentRemoveOperation)torrentRemoveOperationObject;
            torrentRemoveOperationCache.put(torrentRemoveOperation.getHash(),
                    torrentRemoveOperation);
        }
    }

    private List loadAllFromDb() {
        Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase().query(
                TABLE_NAME,
                null,
                null,
                null,
                null,
                null,
                null
                );
        return TorrentRemoveOperationHelper.cursorToTorrentRemoveOperations(cursor);
    }

    private DatabaseOperationScheduler.DbOperation makeDeleteDbOperation(String torrentHash) {
        return new DeleteByTorrentHashDbOperation(
                TABLE_NAME,
                "torrentHash",
                torrentHash
                );
    }

    private static void createTable(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL_CMD);
    }

    private static void dropTable(SQLiteDatabase db) {
        db.execSQL(DROP_TABLE_SQL_CMD);
    }

    private static void onUpgrade(SQLiteDatabase db,
                                  int oldVersion,
                                  int newVersion) {
        // For example, old version 3 drops and recreates the table and loses its rows, while old
        // version 4 or above leaves it as it is.
        if (oldVersion < TABLE_VERSION) {
            dropTable(db);
            createTable(db);
        }
    }

    private static void onCreate(SQLiteDatabase db) {
        createTable(db);
    }
}
