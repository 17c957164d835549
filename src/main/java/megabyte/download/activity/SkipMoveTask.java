package megabyte.download.activity;

/**
 * Task without a move; the base class still creates the new root and finishes the activity.
 */
final class SkipMoveTask extends BaseProgressTask {

	SkipMoveTask(ChangeDirectoryClickListener owner) {
		super(owner);
	}
	
	@Override
    protected final void doWork() {
    	// Nothing to move; the base task only creates the new directory.
    } 
}
