package megabyte.tdm.ui.view;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import megabyte.download.activity.MainActivity;
import megabyte.tdm.activity.navigation.NavigationCallback;
import megabyte.tdm.activity.navigation.NavigationSpinner;
import megabyte.tdm.activity.navigation.NullNavigationCallback;
import megabyte.tdm.activity.navigation.PathSelectionListener;
import megabyte.tdm.file.transfer.TransferPlan;
import megabyte.tdm.file.transfer.TransferPlanImpl;
import megabyte.tdm.filebrowser.FileListAdapter;
import megabyte.tdm.filebrowser.FileOperationTaskListener;
import megabyte.tdm.filebrowser.StringCallback;
import megabyte.tdm.messages.ErrorMessageProvider;
import megabyte.tdm.settings.AppSettings;
import megabyte.tdm.settings.FileManagerBackAction;
import megabyte.tdm.toolbar.ToolbarController;
import megabyte.tdm.util.StorageUtils;

import vdd.fanigold.R;

/**
 * The file manager: one folder's listing, opened on the download folder, with a clipboard kept
 * across folders and a storage volume spinner in the toolbar when there is more than one volume.
 * File operations report to it as a FileOperationTaskListener: start, each file, end.
 */
public class FileManagerView extends MainView implements StringCallback, PathSelectionListener, FileOperationTaskListener {

	private final AppCompatActivity host;
	private final View view;
	private final ListView list;
	private final TextView pathText;
	private final View progressLayout;
	private final TextView processedFile;
	private final TransferPlan clipboard = new TransferPlanImpl(ErrorMessageProvider.getInstance());
	private final NavigationCallback navigation;
	private FileListAdapter adapter;

	public FileManagerView(MainActivity activity) {
		// The main activity is both the host and the owner of the drawer.
		this(activity, activity);
	}

	/**
	 * A file manager in another activity (the download folder chooser): no drawer, so Back only
	 * goes up.
	 */
	public FileManagerView(AppCompatActivity host) {
		this(host, null);
	}

	private FileManagerView(AppCompatActivity host, MainActivity activity) {
		// activity is null for the folder chooser; handleBackKey checks for that before using the
		// drawer.
		super(activity);
		this.host = host;
		view = host.getLayoutInflater().inflate(R.layout.file_manager_view, null);
		list = (ListView) view.findViewById(R.id.fileManagerFileList);
		pathText = (TextView) view.findViewById(R.id.fileManagerCurrentPath);
		progressLayout = view.findViewById(R.id.fileManagerProgress);
		processedFile = (TextView) view.findViewById(R.id.fileManagerProcessedFile);

		String path = AppSettings.getDownloadDirectoryRoot();
		Toolbar toolbar = (Toolbar) host.findViewById(R.id.toolbar);
		// The spinner needs a toolbar and an action bar in the host; without them, or with a
		// single volume, navigation uses NullNavigationCallback.
		if (StorageUtils.hasMultipleStorages() && toolbar != null && host.getSupportActionBar() != null) {
			navigation = new NavigationSpinner(host.getSupportActionBar(), new ToolbarController(toolbar), path, this);
		} else {
			navigation = new NullNavigationCallback();
		}
		// This builds the first adapter, so adapter is set before any other method runs.
		onValue(path);
	}

	@Override
	public View getView() {
		return view;
	}

	/** The marked entries of the current folder. */
	@SuppressWarnings("unchecked")
	public List<File> getSelectedFiles() {
		// Marks belong to the current adapter, so they are gone after onValue opens another
		// folder.
		return adapter.getMarkedPaths();
	}

	public String getCurrentPath() {
		return adapter.getCurrentPath();
	}

	/** Shows a folder; the adapter has no path setter, so each folder gets a new adapter on the same clipboard. */
	@Override
	public void onValue(String path) {
		adapter = new FileListAdapter(host, path, clipboard, this, this);
		list.setAdapter(adapter);
		onPathShown();
	}

	@Override
	public void onPathSelected(String path) {
		onValue(path);
	}

	/** Goes up one folder; false at the root. */
	public boolean navigateUp() {
		// getParent is null only at the file system root, for example "/"; there Back is not
		// consumed.
		if (new File(adapter.getCurrentPath()).getParent() == null) {
			return false;
		}
		// Going up keeps the same adapter, unlike onValue, which builds a new one.
		adapter.navigateUp();
		onPathShown();
		return true;
	}

	private void onPathShown() {
		String path = adapter.getCurrentPath();
		pathText.setText(path);
		// The path label follows the setting again each time a folder is shown.
		pathText.setVisibility(AppSettings.isFileManagerShowCurrentFilePath() ? View.VISIBLE : View.GONE);
		// Keeps the volume spinner in step with the folder shown.
		navigation.onPathChanged(path);
	}

	@Override
	public void onShow() {
		navigation.onShow();
		// Reloads the listing, since files may have changed while another screen was shown.
		adapter.refresh();
	}

	@Override
	public void onHide() {
		navigation.onHide();
	}

	/** A file operation starts. */
	@Override
	public void onOperationStarted() {
		list.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		// Clears the file name left from the previous operation.
		processedFile.setText("");
	}

	/** The file being processed. */
	@Override
	public void onFileProcessed(Object file) {
		// Callers must pass a File; the cast fails for anything else.
		processedFile.setText(((File) file).getName());
	}

	/** The operation ended. */
	@Override
	public void onOperationFinished() {
		progressLayout.setVisibility(View.GONE);
		list.setVisibility(View.VISIBLE);
		// Refreshes so the listing shows what the operation changed.
		adapter.refresh();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.file_manager_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return adapter.handleMenuItem(item);
	}

	/**
	 * SHOW_MENU_DRAWER opens the drawer, and Back from the open drawer leaves the screen;
	 * UP_DIRECTORY goes up a folder until the root.
	 */
	@Override
	public boolean handleBackKey() {
		// This is checked first because openDrawer and closeDrawer need the main activity.
		if (activity == null) {
			return navigateUp();
		}
		if (AppSettings.getFileManagerBackButtonAction() == FileManagerBackAction.SHOW_MENU_DRAWER) {
			return activity.openDrawer();
		}
		// An open drawer is closed before going up; at the root, Back is left unhandled.
		return activity.closeDrawer() || navigateUp();
	}
}
