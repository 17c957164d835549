/*
 * Backs a file list view with the sorted entry names of one directory and tracks which names the
 * user has marked. Each refresh re-reads currentPath and may filter out dot-files. getView binds
 * every row to an icon, its name and a check box that carries the name as its tag. Menu actions
 * work on the marked names. Copy and cut hand the marked files to the shared TransferPlan, while
 * paste and multi-file delete run as background tasks. Marks are bare names, so navigateUp clears
 * them before it changes currentPath.
 */
package megabyte.tdm.filebrowser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import megabyte.tdm.file.FileDeleter;
import megabyte.tdm.file.transfer.TransferPlan;
import megabyte.tdm.settings.AppSettings;
import megabyte.tdm.util.DialogFactory;
import megabyte.tdm.util.FileCategory;
import megabyte.tdm.util.FileTypeDetector;
import megabyte.tdm.util.FileUtils;
import megabyte.tdm.util.MediaScanner;
import megabyte.tdm.util.StyleResolver;

import vdd.fanigold.R;

public final class FileListAdapter extends BaseAdapter {
	FragmentActivity activity;
	/**
	 * Names, not paths, of the marked entries; a name means a file only together with currentPath.
	 */
	Set markedFiles = new HashSet();
	/**
	 * Directory whose entries are shown; every name in fileNames and markedFiles is resolved
	 * against it.
	 */
	String currentPath;
	StringCallback callbacks;
	FileOperationTaskListener listener;
	/* Clipboard */
	TransferPlan clipboard;
	/**
	 * Sorted entry names of currentPath, replaced as a whole by refresh; list positions index into
	 * it.
	 */
	private List fileNames;

	MediaScanner mediaStoreHelper;

	private StyleResolver iconProvider;
	/**
	 * Thumbnails keyed by file and filled by ThumbnailLoadTask; refresh does not clear it.
	 */
	private BitmapCache thumbnailCache = new BitmapCache();

	/**
	 * One instance of each listener is shared by all rows, so row-specific data must come from the
	 * views' tags.
	 */
	private FileClickListener itemClickListener = new FileClickListener(this);
	private SelectionListener checkChangeListener = new SelectionListener(this);
	private ConfirmClickListener deleteListener = new ConfirmClickListener(this);

	public FileListAdapter(FragmentActivity activity, String currentPath, TransferPlan clipboard, StringCallback callbacks, FileOperationTaskListener listener) {
		this.activity = activity;
		this.currentPath = currentPath;
		this.clipboard = clipboard;
		this.callbacks = callbacks;
		this.listener = listener;
		fileNames = listFiles();
		mediaStoreHelper = new MediaScanner(activity.getContentResolver());
		iconProvider = new StyleResolver(activity);
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		File file;

		// Rows are inflated only when no recycled view is offered; the holder keeps the child
		// views so later binds skip findViewById.
		if (view == null) {
			final LayoutInflater inflater;
			final FileRowHolder holder;

			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			view = inflater.inflate(R.layout.file_manager_file_list_row, null);
			holder = new FileRowHolder();
			holder.icon = (ImageView) view.findViewById(R.id.fileManagerFileTypeImage);
			holder.nameText = (TextView) view.findViewById(R.id.fileManagerFileName);
			holder.checkBox = (CheckBox) view.findViewById(R.id.fileManagerFileMarkCheckBox);
			holder.checkBox.setOnCheckedChangeListener(checkChangeListener);

			view.setOnClickListener(itemClickListener);
			view.setTag(holder);
		}
		// Position indexes fileNames, so this is a bare name such as "photo.jpg", not a path.
		final String name = getFileName(position);

		final FileRowHolder holder = (FileRowHolder) view.getTag();
		final ImageView icon = holder.icon;

		file = resolveFile(name);
		// A thumbnail that finishes loading is shown only if the icon still belongs to its file.
		icon.setTag(file);

		/* Icon indices: 0 folder, 1 audio, 2 video, 3 image, 4 any other file */
		if (file.isDirectory())
			icon.setImageResource(iconProvider.getStyleableResourceId(0));
		else {
			// Classification uses only the name's extension; any category other than IMAGE, AUDIO
			// or VIDEO gets the generic icon.
			FileCategory fileType = FileTypeDetector.getFileType(FileUtils.getExtension(name));
			switch (fileType) {
			case IMAGE:
				// Images and videos start with their type icon as placeholder, which a loaded
				// thumbnail may replace later.
				loadThumbnail(icon, new ImageThumbnailSource(file), iconProvider.getStyleableResourceId(3));
				break;
			case AUDIO:
				icon.setImageResource(iconProvider.getStyleableResourceId(1));
				break;
			case VIDEO:
				loadThumbnail(icon, new VideoThumbnailSource(file), iconProvider.getStyleableResourceId(2));
				break;
			default:
				icon.setImageResource(iconProvider.getStyleableResourceId(4));
			}
		}
		holder.nameText.setText(name);
		// The tag is set before setChecked because changing the checked state fires the shared
		// check-change listener, which must then see this row's name rather than the recycled
		// row's.
		holder.checkBox.setTag(name);
		holder.checkBox.setChecked(markedFiles.contains(name));

		return view;
	}

	@Override
	public final Object getItem(int position) {
		return getFileName(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Returns true for every id it handles, even when it only shows an error toast, and false for
	 * any other id.
	 */
	public final boolean handleMenuItem(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.fileManagerMarkAll:
			markedFiles.clear();
			// Only currently listed names are marked, so filtered-out hidden files stay unmarked.
			markedFiles.addAll(fileNames);
			refresh();
			return true;
		case R.id.fileManagerUnMarkAll:
			markedFiles.clear();
			refresh();
			return true;
		case R.id.fileManagerCopy:
			// The clipboard receives File objects built against the current directory, not bare
			// names.
			if (markedFiles.isEmpty())
				Toast.makeText(activity, R.string.noFileSelectedErrorMsg, Toast.LENGTH_SHORT).show();
			else
				clipboard.addCopies(getMarkedFiles());

			return true;
		case R.id.fileManagerCut:
			if (markedFiles.isEmpty())
				Toast.makeText(activity, R.string.noFileSelectedErrorMsg, Toast.LENGTH_SHORT).show();
			else
				clipboard.addMoves(getMarkedFiles());

			return true;
		case R.id.fileManagerPaste:
			// Paste works from the clipboard alone; marks are not consulted.
			if (clipboard.isEmpty())
				Toast.makeText(activity, R.string.clipBoardEmptyErrorMsg, Toast.LENGTH_SHORT).show();
			else
				new PasteTask(this).execute();

			return true;
		case R.id.fileManagerRename:
			// Exactly one name must be marked; the dialog is prefilled with that file's name.
			if (markedFiles.isEmpty())
				Toast.makeText(activity, R.string.noFileSelectedErrorMsg, Toast.LENGTH_SHORT).show();
			else if (markedFiles.size() > 1)
				Toast.makeText(activity, R.string.fileRenameToManySelectedFilesErrorMsg,	Toast.LENGTH_SHORT).show();
			else {
				final File sourceFile;
				final AlertDialog dialog;
				final EditText nameInput;

				sourceFile = resolveFile((String) markedFiles.iterator().next());
				dialog = new AlertDialog.Builder(activity).create();
				nameInput = (EditText) activity.getLayoutInflater().inflate(R.layout.file_manager_rename_dialog, null);
				nameInput.setText(sourceFile.getName());
				dialog.setTitle(R.string.renameDialogTitle);
				dialog.setView(nameInput);
				// The rename listener holds the source File fixed now, so later changes to the
				// marks do not change what is renamed.
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getResources().getString(R.string.renameBtn), new RenameClickListener(this, nameInput, sourceFile));
				dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getResources().getString(R.string.cancelBtn), new RenameCancelListener(this, dialog));
				dialog.show();
			}
			return true;
		case R.id.fileManagerDelete:
			if (markedFiles.isEmpty())
				Toast.makeText(activity, R.string.noFileSelectedErrorMsg, Toast.LENGTH_SHORT).show();
			else {
				// With confirmation on, deleteMarked runs later from the dialog's listener instead
				// of here.
				if (AppSettings.isFileManagerConfirmDelete())
					DialogFactory.createConfirmDeleteDialog(activity, deleteListener).show();
				else
					deleteMarked();
			}
			return true;
		case R.id.fileManagerMakeDir:
			final AlertDialog dialog;
			final EditText nameInput;

			dialog = new AlertDialog.Builder(activity).create();
			nameInput = (EditText) activity.getLayoutInflater().inflate(R.layout.file_manager_make_dir_dialog, null);
			dialog.setTitle(R.string.makeDirDialogTitle);
			dialog.setView(nameInput);
			// Name validation and mkdir happen in MakeDirClickListener when Create is pressed.
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getResources().getString(R.string.createBtn), new MakeDirClickListener(this, nameInput));
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getResources().getString(R.string.cancelBtn), new MakeDirCancelListener(this, dialog));
			dialog.show();
			return true;
		default:
			return false;
		}
	}

	public final void refresh() {
		fileNames = listFiles();
		notifyDataSetChanged();
	}



	public final int getCount() {
		return fileNames.size();
	}



	public final String getCurrentPath() {
		return currentPath;
	}

	/**
	 * Uses File(currentPath, name) directly, so unlike resolveFile it gives "." and ".." no
	 * special meaning; order follows the HashSet, not the display.
	 */
	public final List getMarkedPaths() {
		Iterator markedFileNames;
		String fileName;
		List markedPaths = new ArrayList(markedFiles.size());
		for (markedFileNames = markedFiles.iterator(); markedFileNames.hasNext(); markedPaths.add(new File(currentPath, fileName)))
			fileName = (String) markedFileNames.next();
		return markedPaths;
	}

	public final void navigateUp() {
		final File parentFile = resolveFile("..");
		// Marks are cleared first because they name entries of the directory being left.
		markedFiles.clear();
		currentPath = parentFile.getAbsolutePath();
		refresh();
	}

	private String getFileName(int position) {
		return (String) fileNames.get(position);
	}

	/**
	 * The marks are turned into Files and cleared before anything is deleted, so the set ends up
	 * empty whatever happens. A single plain file is deleted right here on the calling thread,
	 * removed from the media store, and the list is refreshed. A directory or several files go to
	 * DeleteFilesTask, which refreshes when it finishes.
	 */
	final void deleteMarked() {
		List markedFiles = getMarkedFiles();
		this.markedFiles.clear();
		if (markedFiles.size() == 1 && ((File) markedFiles.get(0)).isFile()) {
			new FileDeleter((File) markedFiles.get(0)).execute();
			mediaStoreHelper.removeFile((File) markedFiles.get(0));
			refresh();
		} else
			new DeleteFilesTask(this, markedFiles).execute();
	}

	private List getMarkedFiles() {
		final List markedPaths;
		final Iterator markedFiles;

		markedPaths = new ArrayList(this.markedFiles.size());
		markedFiles = this.markedFiles.iterator();
		while (markedFiles.hasNext()) {
			final String fileName = (String) markedFiles.next();
			markedPaths.add(resolveFile(fileName));
		}
		return markedPaths;
	}

	/* "." is the current directory, ".." its parent */
	File resolveFile(String fileName) {
		// Any other name is taken relative to currentPath; e.g. "a.txt" in "/sdcard" gives
		// "/sdcard/a.txt".
		File file;
		if (fileName.equals("."))
			file = new File(currentPath);
		else if (fileName.equals(".."))
			file = new File(FileUtils.getParentPath(currentPath));
		else
			file = new File(currentPath, fileName);
		return file;
	}

	/**
	 * On a cache hit the cached bitmap is shown at once. On a miss the placeholder decoded from
	 * defaultBitmapResourceId is shown and a new load task is started. With thumbnails off, only
	 * the placeholder is used and nothing is cached.
	 */
	private void loadThumbnail(ImageView view, ThumbnailSource thumbnailSource, int defaultBitmapResourceId) {
		Bitmap thumbnail;
		ThumbnailLoadTask loadTask;
		if (AppSettings.isFileManagerShowThumbnails()) {
			thumbnail = thumbnailCache.getBitmap(thumbnailSource.getFile());
			if (thumbnail == null) {
				thumbnail = BitmapFactory.decodeResource(activity.getResources(), defaultBitmapResourceId);
				loadTask = new ThumbnailLoadTask(view, thumbnailCache, thumbnailSource, thumbnail);
				loadTask.execute();
			}
		} else
			thumbnail = BitmapFactory.decodeResource(activity.getResources(), defaultBitmapResourceId);
		view.setImageBitmap(thumbnail);
	}


	/**
	 * Names starting with "." are dropped unless hidden files are shown. The sort uses natural
	 * String order, so it is case-sensitive: "Zeta" comes before "alpha".
	 */
	private List listFiles() {
		List result;
		result = FileUtils.listNames(currentPath);
		if (!AppSettings.isFileManagerShowHiddenFiles()) {
			List unhiddenResult = new ArrayList(result.size());
			Iterator fileNames;
			for (fileNames = result.iterator(); fileNames.hasNext();) {
				String fileName = (String) fileNames.next();
				if (!fileName.startsWith("."))
					unhiddenResult.add(fileName);
			}
			result = unhiddenResult;
		}
		Collections.sort(result);
		return result;
	}
}
