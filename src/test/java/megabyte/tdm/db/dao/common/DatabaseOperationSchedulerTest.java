/*
 * One queued operation throws, and the scheduler must still run the one queued after it, which
 * counts down a latch that is awaited for up to 5 s.
 */
package megabyte.tdm.db.dao.common;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class DatabaseOperationSchedulerTest {

    @Test
    public void operationAfterAFailedOneStillRuns() throws Exception {
        DatabaseOperationScheduler scheduler = new DatabaseOperationScheduler();
        CountDownLatch ran = new CountDownLatch(1);
        scheduler.addDatabaseOperation(() -> {
            throw new IllegalStateException("database is locked");
        });
        scheduler.addDatabaseOperation(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
