/*
 * Holds a single, process-wide entry point for starting torrent remove operations, keyed by
 * torrent hash. enqueue starts a TorrentRemoveOperationTask, handing it this queue, unless
 * pendingRemovals already holds the operation's hash; all public entry points are synchronized on
 * the instance.
 */
package megabyte.tdm.torrentmanager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import megabyte.tdm.torrentmanager.pojo.TorrentRemoveOperation;

public class TorrentRemoveQueue {
    static final String TAG = TorrentRemoveQueue.class.getSimpleName();

    private static final TorrentRemoveQueue INSTANCE = new TorrentRemoveQueue();

    /**
     * Keyed by torrent hash; enqueue consults it to skip a hash that is already present, and
     * nothing else in this class writes to it.
     */
    Map<String, TorrentRemoveOperationTask> pendingRemovals = new HashMap<String, TorrentRemoveOperationTask>();

    public static TorrentRemoveQueue getInstance() {
        return INSTANCE;
    }

    private TorrentRemoveQueue() {

    }

    /**
     * An operation whose hash is already a key in pendingRemovals is dropped without starting a
     * task.
     */
    public final synchronized void enqueue(final TorrentRemoveOperation removeOperation) {
        if(!containsHash(removeOperation.getHash())) {
            new TorrentRemoveOperationTask(this, removeOperation).execute();
        }
    }

    /**
     * Holding the lock for the whole loop keeps the list's operations from interleaving with other
     * enqueue calls; the nested synchronized calls re-enter the same monitor.
     */
    public final synchronized void enqueueAll(final List<TorrentRemoveOperation> removeOperations) {
        for(TorrentRemoveOperation removeOperation : removeOperations) {
            enqueue(removeOperation);
        }
    }

    private synchronized boolean containsHash(final String hash) {
        return pendingRemovals.containsKey(hash);
    }
}
