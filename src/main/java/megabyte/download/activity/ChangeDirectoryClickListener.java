/*
 * Handles the confirm click of the directory-change screen. It takes the file manager's selection
 * and validates it. It then saves the new download root and asks whether to move the old content.
 * The answer starts either a move task or a skip task, and both close the activity when done.
 */
package megabyte.download.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import megabyte.tdm.error.ProcessException;
import megabyte.tdm.settings.AppSettings;

import vdd.fanigold.R;

final class ChangeDirectoryClickListener implements View.OnClickListener {

	final DownloadDirectoryChangeActivity activity;
	
	ChangeDirectoryClickListener(DownloadDirectoryChangeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		try {
			
			List<File> selectedFiles = activity.fileManagerView.getSelectedFiles();
			
			// Read before the setting is overwritten below, so the dialog listeners still know
			// where the old content lives.
			final String oldDirectory = AppSettings.getDownloadDirectoryRoot();
			
			// Throws ProcessException for a bad selection, which jumps to the toast below and
			// leaves the saved root unchanged.
			new DirectoryValidator(this, oldDirectory).validate(selectedFiles);
			
			// Saved before the dialog is shown, so MoveContentTask reads this path as its target,
			// and either answer leaves the new root in place.
			AppSettings.setDownloadDirectoryRoot(selectedFiles.get(0).getAbsolutePath());
			
			AlertDialog dialog = new AlertDialog.Builder(activity).create();
			dialog.setTitle(activity.getResources().getString(R.string.downlaodDirectoryMoveOldDownloadDirectoryContentDialogTitle));
			dialog.setMessage(activity.getResources().getString(
		    		R.string.downlaodDirectoryMoveOldDownloadDirectoryContentDialogSummary));
		    	
		    dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getResources().getString(R.string.yesBtn), 
		    		new MoveConfirmListener(this, oldDirectory));			    	
		    	
		    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getResources().getString(R.string.noBtn),
		    		new MoveCancelListener(this));	    	
		    dialog.show();
			
		} catch (ProcessException e) {
			Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
