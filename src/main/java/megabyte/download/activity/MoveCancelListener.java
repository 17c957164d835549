/*
 * Handles the No answer to the move prompt. It runs SkipMoveTask, which only creates the new root
 * and then closes the screen.
 */
package megabyte.download.activity;

import android.content.DialogInterface;

final class MoveCancelListener implements DialogInterface.OnClickListener {
	
	final ChangeDirectoryClickListener owner;
	
	MoveCancelListener(ChangeDirectoryClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		new SkipMoveTask(owner).execute();
	}    			    	
}
