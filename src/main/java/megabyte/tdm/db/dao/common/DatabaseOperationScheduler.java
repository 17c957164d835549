package megabyte.tdm.db.dao.common;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Single worker thread that runs queued database operations one at a time, in the order they were
 * added. It starts itself on construction.
 */
public class DatabaseOperationScheduler extends Thread {
    private static final String TAG = DatabaseOperationScheduler.class.getSimpleName();

    /**
     * Unit of work run on the scheduler's worker thread.
     */
    public interface DbOperation {
        void execute();
    }

    private LinkedBlockingQueue<DbOperation> pendingDatabaseOperations;

    public DatabaseOperationScheduler() {
        this.pendingDatabaseOperations = new LinkedBlockingQueue<DbOperation>();
        // Calling start in the constructor means the thread runs before any subclass constructor
        // finishes.
        start();
    }

    public void addDatabaseOperation(DbOperation dbOperation) {
        // The queue is unbounded, so offer always takes the operation, also from an interrupted
        // thread such as a stopped download worker saving its last position.
        pendingDatabaseOperations.offer(dbOperation);
    }

    public int getNumberOfPendingDatabaseOperations() {
        return pendingDatabaseOperations.size();
    }

    /**
     * Discards queued operations that have not started; one already running still completes.
     */
    public void clearDatabaseOperations() {
        pendingDatabaseOperations.clear();
    }

    @Override
    public void run() {
        // Loops forever, so this thread only ends with the process. An operation that throws is
        // dropped and the later ones still run.
        while (true) {
            try {
                DbOperation dbOperation = pendingDatabaseOperations.take();

                dbOperation.execute();
            } catch (InterruptedException | RuntimeException e) {
                // do nothing
            }
        }
    }
}
