/*
 * Caches unresolved torrent metadata in memory, keyed by torrent id and filled from the
 * unresolvedTorrentMetaData table once at construction. Each synchronized public method updates
 * the map straight away and queues the matching insert or delete on the DAO's own scheduler, so
 * loadAll answers from memory without a query. Records are copied on the way in and out, which
 * keeps the cached objects private to the DAO. The static table helpers create the table and drop
 * and recreate it on upgrade from an older version.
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
import megabyte.tdm.db.dao.common.TorrentUnresolvedMetaDataHelper;
import megabyte.tdm.db.dao.common.dbop.DeleteAllDbOperation;
import megabyte.tdm.db.dao.common.dbop.DeleteByTorrentIdDbOperation;
import megabyte.tdm.torrentmanager.pojo.TorrentId;
import megabyte.tdm.torrentmanager.pojo.UnresolvedTorrentMetaData;

public class TorrentUnresolvedMetaDataDao {
    private static final String TAG = TorrentUnresolvedMetaDataDao.class.getSimpleName();

    private static final String TABLE_NAME = "unresolvedTorrentMetaData";
    private static final int TABLE_VERSION = 3;

    private static final String DROP_TABLE_SQL_CMD =
            "DROP TABLE IF EXISTS " + TABLE_NAME;
    private static final String CREATE_TABLE_SQL_CMD =
            "CREATE TABLE " + TABLE_NAME + " ("
            + "torrentId INTEGER PRIMARY KEY,"
            + "torrentUri TEXT NOT NULL"
            + ");";

    /**
     * Keys are TorrentId objects, so lookups depend on TorrentId's equals and hashCode.
     */
    private Map torrentCache = new HashMap();
    private DatabaseOperationScheduler dbOpScheduler = new DatabaseOperationScheduler();

    /**
     * The cache is built before any other method can run, so the first insert already sees rows
     * stored earlier.
     */
    private TorrentUnresolvedMetaDataDao() {
        initUnresolvedTorrentMetaDataCache();
    }

    public synchronized void insert(UnresolvedTorrentMetaData unresolvedTorrentMetaData) {
        // An id already cached is skipped, so only the first record for an id is kept and written,
        // and later ones are dropped without an error.
        if (torrentCache.containsKey(unresolvedTorrentMetaData.getTorrentId()) == false) {
            // The cache and the queued insert share this copy, so the caller can go on changing
            // its own object.
            UnresolvedTorrentMetaData insertedTorrent = unresolvedTorrentMetaData.copy();
            torrentCache.put(insertedTorrent.getTorrentId(), insertedTorrent);
            dbOpScheduler.addDatabaseOperation(
                    new InsertUnresolvedTorrentMetaDataDbOperation(insertedTorrent));
        }
    }

    public synchronized List loadAll() {
        Collection torrents = torrentCache.values();
        // The list is sized to the map so it is not regrown, and its order follows the HashMap,
        // which is unspecified.
        List returnedTorrents = new ArrayList(torrents.size());

        for (Object entryObject : torrents) {
            UnresolvedTorrentMetaData torrent = (UnresolvedTorrentMetaData) entryObject;
            returnedTorrents.add(torrent.copy());
        }

        return returnedTorrents;
    }

    public synchronized void delete(TorrentId torrentID) {
        // An id that is not in the cache queues no delete.
        if (torrentCache.containsKey(torrentID)) {
            torrentCache.remove(torrentID);
            dbOpScheduler.addDatabaseOperation(makeDeleteDbOperation(torrentID));
        }
    }

    public synchronized void deleteAll() {
        torrentCache.clear();
        // Pending operations are cleared before the table-wide delete is queued, so that delete is
        // the only work left for this table.
        dbOpScheduler.clearDatabaseOperations();
        dbOpScheduler.addDatabaseOperation(new DeleteAllDbOperation(TABLE_NAME));
    }

    private void initUnresolvedTorrentMetaDataCache() {
        List torrents = loadAllFromDb();

        for (Object torrentObject : torrents) {
            UnresolvedTorrentMetaData torrent = (UnresolvedTorrentMetaData)torrentObject;
            torrentCache.put(torrent.getTorrentId(), torrent);
        }
    }

    private List loadAllFromDb() {
        Cursor cursor =  DatabaseHelper.getInstance().getReadableDatabase().query(
                TABLE_NAME,
                null,
                null,
                null,
                null,
                null,
                null
                );
        return TorrentUnresolvedMetaDataHelper.cursorToTorrents(cursor);
    }

    private DatabaseOperationScheduler.DbOperation makeDeleteDbOperation(TorrentId torrentId) {
        return new DeleteByTorrentIdDbOperation(TABLE_NAME,
                "torrentId",
                torrentId);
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
        // For example, upgrading from version 2 loses all stored rows, and upgrading from 3 or
        // later changes nothing.
        if (oldVersion < TABLE_VERSION) {
            dropTable(db);
            createTable(db);
        }
    }

    private static void onCreate(SQLiteDatabase db) {
        createTable(db);
    }
}
