package megabyte.tdm.db.dao.common;

/**
 * Unit of work run on the scheduler's worker thread.
 */
public interface DatabaseOperationScheduler$DbOperation {
    void execute();
}
