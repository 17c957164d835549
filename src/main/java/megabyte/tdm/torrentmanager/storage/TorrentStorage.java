/*
 * Stores torrent remove operations: callers schedule them one at a time and read them all back as
 * an array.
 */
package megabyte.tdm.torrentmanager.storage;

import megabyte.tdm.torrentmanager.pojo.TorrentRemoveOperation;

public interface TorrentStorage {
    TorrentRemoveOperation[] getScheduledRemoveOperations();
    void scheduleRemoveOperation(TorrentRemoveOperation scheduledRemoveOperation);
}
