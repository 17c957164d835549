/*
 * Writes a remove operation and an unresolved magnet through their DAOs. Each is reloaded through
 * a new DAO after the database is closed, then deleted. SQLite is polled for row counts because
 * the DAOs write on their own thread. Each round checks that the reloaded object's fields match
 * what was stored.
 */
package megabyte.tdm.db;

import android.database.DatabaseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import megabyte.tdm.db.dao.TorrentRemoveOperationDao;
import megabyte.tdm.db.dao.TorrentUnresolvedMetaDataDao;
import megabyte.tdm.torrentmanager.pojo.TorrentId;
import megabyte.tdm.torrentmanager.pojo.TorrentRemoveOperation;
import megabyte.tdm.torrentmanager.pojo.UnresolvedTorrentMetaData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TorrentDaoTest {

    @Test
    public void removeOperationIsStoredReloadedAndDeleted() throws Exception {
        // A mutable list of two paths; the equality check below also checks their order.
        List<String> paths = new ArrayList<String>(Arrays.asList("/sdcard/Download/a", "/sdcard/Download/b"));
        DaoRegistry.getTorrentRemoveOperationDao().insert(new TorrentRemoveOperation("f00d", paths));
        // The hash is the row key, queried in the torrentHash column.
        awaitRows("torrentRemoveOperation", "torrentHash", "f00d", 1);

        // The reopened DAO reads the stored row; one row with the same hash and paths shows the
        // list survived storage.
        List<?> loaded = reopen(TorrentRemoveOperationDao.class).loadAll();
        TorrentRemoveOperation operation = (TorrentRemoveOperation) loaded.get(0);
        assertEquals(1, loaded.size());
        assertEquals("f00d", operation.getHash());
        assertEquals(paths, operation.getFilePaths());

        DaoRegistry.getTorrentRemoveOperationDao().delete("f00d");
        awaitRows("torrentRemoveOperation", "torrentHash", "f00d", 0);
        assertTrue(reopen(TorrentRemoveOperationDao.class).loadAll().isEmpty());
    }

    @Test
    public void unresolvedMetaDataIsStoredReloadedAndDeletedById() throws Exception {
        String uri = "magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567";
        DaoRegistry.getTorrentUnresolvedMetaDataDao().insert(new UnresolvedTorrentMetaData(new TorrentId(7), uri));
        // The id 7 is queried as the text "7" in the torrentId column.
        awaitRows("unresolvedTorrentMetaData", "torrentId", "7", 1);

        List<?> loaded = reopen(TorrentUnresolvedMetaDataDao.class).loadAll();
        UnresolvedTorrentMetaData metaData = (UnresolvedTorrentMetaData) loaded.get(0);
        assertEquals(1, loaded.size());
        // TorrentId compares by value here, so a new TorrentId(7) equals the loaded one.
        assertEquals(new TorrentId(7), metaData.getTorrentId());
        assertEquals(uri, metaData.getTorrentUri());

        // a new id object, as the event handler passes it
        DaoRegistry.getTorrentUnresolvedMetaDataDao().delete(new TorrentId(7));
        // The delete must match by the id's value, since it gets a different object than the one
        // inserted.
        awaitRows("unresolvedTorrentMetaData", "torrentId", "7", 0);
        assertTrue(reopen(TorrentUnresolvedMetaDataDao.class).loadAll().isEmpty());
    }

    /** The DAO writes on its own thread: wait for the row count. */
    private static void awaitRows(String table, String column, String key, long expected) throws InterruptedException {
        long rows = -1;
        // Sleeps 20 ms before each query, up to 250 times (5 s); starting at -1 makes it query at
        // least once.
        for (int i = 0; i < 250 && rows != expected; i++) {
            Thread.sleep(20);
            rows = DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance().getReadableDatabase(), table,
                    column + "=?", new String[]{key});
        }
        assertEquals(expected, rows);
    }

    /** Closes the database and builds a new DAO, which loads its rows from it as DaoRegistry does. */
    private static <T> T reopen(Class<T> daoClass) throws Exception {
        // Closing the shared helper means the next access opens the database anew; the private
        // no-argument constructor is reached by reflection.
        DatabaseHelper.getInstance().close();
        Constructor<T> constructor = daoClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
