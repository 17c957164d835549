/*
 * Moves everything from the old download root into the new one in the background. It then tries to
 * remove the old root and updates the media index. Each copied or moved file is reported through
 * MoveProgressListener to showProgress, which feeds the progress label.
 */
package megabyte.download.activity;

import java.io.File;

import megabyte.tdm.file.transfer.TransferPlan;
import megabyte.tdm.file.transfer.TransferPlanImpl;
import megabyte.tdm.messages.ErrorMessageProvider;
import megabyte.tdm.settings.AppSettings;
import megabyte.tdm.util.FileUtils;
import megabyte.tdm.util.MediaScanner;

final class MoveContentTask extends BaseProgressTask {
	
	private String oldDirectory;
	private String newDirectory;
	
	public MoveContentTask(ChangeDirectoryClickListener owner, String oldDirectory) {
		super(owner);
		this.oldDirectory = oldDirectory;
		// Read at construction, after the setting was already overwritten, so this is the newly
		// chosen root.
		this.newDirectory = AppSettings.getDownloadDirectoryRoot();
	}
	
    protected final void doWork() {
    	
		TransferPlan plan = new TransferPlanImpl(ErrorMessageProvider.getInstance());
		
		File oldDir = new File(oldDirectory);
		// Plans a move for each top-level entry of the old root; nested content travels with its
		// parent entry.
		plan.addMoves(FileUtils.toFiles(oldDir, FileUtils.listNames(oldDir)));
		plan.transferFiles(new File(newDirectory), new MoveProgressListener(this));
		
		// File.delete removes only an empty directory, so the old root remains if anything was
		// left behind.
		new File(oldDirectory).delete();
		
		MediaScanner scanner = new MediaScanner(owner.activity.getContentResolver());
		MediaScanner.scanFile(newDirectory);
		// The new root is scanned so moved media appear again, and the old path is removed from
		// the index.
		scanner.removePath(oldDirectory);	    	
    }

    // Lets the transfer listener report the file being processed.
    final void showProgress(File file) {
    	publishProgress(file);
    }
}
