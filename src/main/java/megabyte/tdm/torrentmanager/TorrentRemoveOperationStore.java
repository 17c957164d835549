/*
 * Storage callback for the native torrent layer that records file-removal operations. Each
 * scheduled operation is written to the database and then queued for execution, and the complete
 * saved set can be read back as an array.
 */
package megabyte.tdm.torrentmanager;

import java.util.List;

import megabyte.tdm.db.DaoRegistry;
import megabyte.tdm.db.dao.TorrentRemoveOperationDao;
import megabyte.tdm.torrentmanager.pojo.TorrentRemoveOperation;
import megabyte.tdm.torrentmanager.storage.TorrentStorage;

public final class TorrentRemoveOperationStore implements TorrentStorage {

    private TorrentRemoveOperationDao removeOperationDao;

    private TorrentRemoveQueue queue;

    public TorrentRemoveOperationStore() {
        removeOperationDao = DaoRegistry.getTorrentRemoveOperationDao();
        queue = TorrentRemoveQueue.getInstance();
    }

    @Override
    public final void scheduleRemoveOperation(TorrentRemoveOperation operation) {
        // The operation is saved before it is queued, so a database record exists before work
        // starts on it; TorrentService reloads saved operations when it is created.
        removeOperationDao.insert(operation);
        queue.enqueue(operation);
    }

    @Override
    public final TorrentRemoveOperation[] getScheduledRemoveOperations() {
        List<TorrentRemoveOperation> list = removeOperationDao.loadAll();
        // An empty table yields an empty array.
        return list.toArray(new TorrentRemoveOperation[list.size()]);
    }
}
