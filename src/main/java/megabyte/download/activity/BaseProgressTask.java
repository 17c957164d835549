/*
 * Runs a download-directory change job off the UI thread and closes the activity when it ends.
 * onPreExecute swaps the content view for a progress layout. The background step makes sure the
 * current download root exists and then calls the subclass's doWork. Each published file shows its
 * name in the progress view. On completion, any caught exception is shown as a toast.
 */
package megabyte.download.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import megabyte.tdm.settings.AppSettings;

import vdd.fanigold.R;

abstract class BaseProgressTask extends AsyncTask<Void, File, Exception> {
	
	final ChangeDirectoryClickListener owner;
	/**
	 * Looked up once in the constructor, so the progress label must exist in the owner's activity
	 * layout before the task is built.
	 */
	private TextView fileNameView;
	
	public BaseProgressTask(ChangeDirectoryClickListener owner) {
		super();
		this.owner = owner;
	    fileNameView = (TextView) owner.activity.findViewById(R.id.progressProcessedFile);		
	}
	
	@Override 
	protected final void onPreExecute() {
		owner.activity.findViewById(R.id.contentView).setVisibility(View.GONE);
		owner.activity.findViewById(R.id.progressLayout).setVisibility(View.VISIBLE);
	}

	@Override
	protected final Exception doInBackground(Void... args) {
		return doInBackground();
	}
	
	private Exception doInBackground() {
		Exception result = null;
		
        try {
        	// Runs before doWork, so the root read from settings, which is already the newly
        	// chosen one, exists before anything is moved into it.
        	new File(AppSettings.getDownloadDirectoryRoot()).mkdirs();
        	doWork();
        } catch (Exception e) {
        	// Any exception from mkdirs or doWork is handed to onPostExecute as the result instead
        	// of ending the background thread.
        	result = e;    
        }
		return result;
	}
	
	protected abstract void doWork();
	
	@Override
	protected final void onProgressUpdate(File... file) {
		// Only the first file of each publish call is shown, so callers must pass at least one.
		fileNameView.setText(file[0].getName());
	}
	
	@Override
	protected void onPostExecute(Exception result) {
		if (result != null) {
			Toast.makeText(owner.activity, result.getMessage(), Toast.LENGTH_SHORT).show();
		}
		
		// Runs whether or not an error was shown, so a failed move still leaves the screen.
		owner.activity.finish();
	}
}
