/*
 * Keeps the Android MediaStore in step with files on disk. Adding goes through scanFile or
 * scanList: when the gallery-update setting is on, each path is handed to a TreeWalker with a
 * FileCollector, and the collected files' absolute paths go to MediaScannerConnection in one call.
 * Removal deletes the row whose data column equals the path, then every row under it as a folder.
 * A static block picks the columns once per process by Android version: a single Files column on
 * Honeycomb and later, or separate audio, image and video columns before it.
 */
package megabyte.tdm.util;

import android.content.ContentResolver;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import megabyte.tdm.DownloadManagerApplication;
import megabyte.tdm.file.TreeWalker;
import megabyte.tdm.settings.AppSettings;

/**
 * the responsibility for this class is to update the android MediaStore who saves the necessary information about the media files(audio/video/image)
 */
public class MediaScanner
{
	static final String TAG = MediaScanner.class.getSimpleName();
	
	private ContentResolver resolver;
	private static List mediaColumns;
	/**
	 * Non-null only on Honeycomb and later; when set, removeFromMediaStore uses it for every path
	 * and columnsByType stays null.
	 */
	private static MediaColumn defaultColumn;
	private static Map columnsByType;
	
	/**
	 * One listener instance is shared by every scan request.
	 */
	private static MediaScanCompletedListener scanListener = new MediaScanCompletedListener();
	
	public MediaScanner(ContentResolver resolver) {
		this.resolver = resolver;
	}
	
	public static void scanFile(String files) {
		scanPaths(new String[] {files});
	}
	
	private static void scanPaths(String[] files){
		// When the setting is off nothing is scanned at all, even for paths passed explicitly.
		if (AppSettings.isFileManagerUpdateGallery())
		{
			DownloadManagerApplication application = DownloadManagerApplication.getInstance();
			
			FileCollector collector = new FileCollector();
			
			for (String filePath : files) {
				new TreeWalker(new File(filePath), collector).execute();
			}
			// Null MIME types leave the scanner to work out each type; the call returns before
			// scanning finishes and reports through scanListener.
			MediaScannerConnection.scanFile(application, toPaths(collector.getFiles()), null, scanListener);
		}
	}
	
	/**
	 * Elements must be File objects, since toPaths casts each one to File; a list of String paths
	 * would throw ClassCastException.
	 */
	public static void scanList(List paths){
		scanPaths(toPaths(paths));
	}
	
	public final void removeFile(File file) {
		removeFromMediaStore(file.getAbsolutePath());
	}
	
	public final void removePath(String path){
		removeFromMediaStore(path);
	}
	
	public final void removeFiles(List files) {
		for (Iterator i = files.iterator(); i.hasNext();) {
			removeFile((File)i.next());
		}
	}
	
	/**
	 * Rescans the folder first, then un-indexes the file path.
	 */
	public final void removePair(String filePath, String folderPath) {
		scanFile(folderPath);
		removeFromMediaStore(filePath);
	}
	
	private void removeFromMediaStore(String path) {
		// Un-index the file.
		try {
			// Rejected because an empty path or a lone separator would become the child pattern
			// "/%" (with "/" as separator) and delete every row in the store.
			if(path == null || path.isEmpty() || path.equals(FileUtils.SEPARATOR)) {
				Analytics.trackError("removeFromMediaStore invalid path: "+ path);
				return;
			}
			
			MediaColumn column = null;
			if (defaultColumn!=null){
				column = defaultColumn;
			}
			else{
				String ext = FileUtils.getExtension(path);
				FileCategory cat = FileTypeDetector.getFileType(ext);
				// Before Honeycomb the extension picks the column; for any category other than
				// audio, image or video the column is null, so the exact delete is skipped but
				// children are still removed.
				column = (MediaColumn)columnsByType.get(cat);
			}
			
			if (column != null) {
				resolver.delete(column.getUri(), column.getSelection(), new String[] {
					path
				});
			}
			
			// Folder rows are matched by prefix: "/sdcard/Music" becomes "/sdcard/Music/" and the
			// pattern "/sdcard/Music/%", which does not match "/sdcard/Music2".
			removeChildren((path.endsWith(FileUtils.SEPARATOR)) ? path : path + FileUtils.SEPARATOR);
			
		} catch (Exception e) {
		}
	}
	
	private void removeChildren(String parentPath) {
		// Runs the LIKE delete against each column, so on older versions audio, image and video
		// tables are each cleared.
		for (Iterator i = mediaColumns.iterator(); i.hasNext();) {
			MediaColumn column = (MediaColumn)i.next();
			resolver.delete(column.getUri(), column.getLikeSelection(), new String[] {
				parentPath + "%"
			});
		}
	}
	
	static {
		// Chooses the column layout once per process; mediaColumns is filled in both branches, so
		// removeChildren always has columns to delete from.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			columnsByType = new HashMap();
			columnsByType.put(FileCategory.AUDIO, new MediaColumn(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA));
			columnsByType.put(FileCategory.IMAGE, new MediaColumn(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA));
			columnsByType.put(FileCategory.VIDEO, new MediaColumn(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA));
			
			mediaColumns = new ArrayList(columnsByType.values());
		}
		else {
			defaultColumn = new MediaColumn(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA);
			mediaColumns = new ArrayList(Arrays.asList(new MediaColumn[] {
				defaultColumn
			}));
		}
	}
	
	private static String[] toPaths(List files) {
		String[] paths = new String[files.size()];
		for (int i = 0; i < files.size(); i++) {
			paths[i] = ((File)files.get(i)).getAbsolutePath();
		}
		return paths;
	}
}
