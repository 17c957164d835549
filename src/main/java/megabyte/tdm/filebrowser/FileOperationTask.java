/*
 * Base for the adapter's file operations run as AsyncTasks, signalling the adapter's listener at
 * start, for each processed file and at the end.
 */
package megabyte.tdm.filebrowser;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;

abstract class FileOperationTask extends AsyncTask {
	final FileListAdapter adapter;

	FileOperationTask(FileListAdapter adapter) {
		this.adapter = adapter;
	}

	protected void onPreExecute() {
		adapter.listener.onOperationStarted();
	}

	protected void onProgressUpdate(Object[] param) {
		adapter.listener.onFileProcessed(((File[]) param)[0]);
	}

	/**
	 * The list is refreshed before onOperationFinished; a non-null result is cast to Exception and
	 * its message is toasted.
	 */
	protected void onPostExecute(Object result) {
		adapter.refresh();
		adapter.listener.onOperationFinished();
		if (result != null)
			Toast.makeText(adapter.activity, ((Exception) result).getMessage(), Toast.LENGTH_SHORT).show();
	}
}
