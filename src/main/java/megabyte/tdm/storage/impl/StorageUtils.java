package megabyte.tdm.storage.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import megabyte.tdm.DownloadManagerApplication;
import megabyte.tdm.util.FileUtils;

public class StorageUtils {
    
    @SuppressWarnings("unused")
    private static final String TAG = StorageUtils.class.getSimpleName();
    
    /**
     * Package name wrapped in separators, so only a whole path segment matches.
     */
    private static final String packageDataMarker = FileUtils.SEPARATOR + DownloadManagerApplication.getInstance().getPackageName() + FileUtils.SEPARATOR;
    
    private static Context context = DownloadManagerApplication.getInstance();
    
    private StorageUtils() { }
    
    /**
     * Returns the files dir path for the primary external storage.
     * @see Context#getExternalFilesDir(String)
     * @return the (cleaned) path, or null if the storage is unavailable
     */
    public static String getPrimaryExternalPath() {
        File primaryFilesDir = context.getExternalFilesDir(null);
        String primaryPath = null;
        if (primaryFilesDir != null) {
            primaryPath = stripAppDataSuffix(primaryFilesDir.getAbsolutePath());
        }
        return primaryPath;
    }
    
    /**
     * Returns the files dir paths for all external storages.
     * @see Context#getExternalFilesDirs(String)
     * @return the list of (cleaned) paths
     */
    @SuppressLint("NewApi")
    public static List getExternalFilesDirPaths() {
        // Null entries, storages the system cannot report, are skipped, so indices may not line up
        // with the system array.
        List paths = new ArrayList(8);
        
        File[] dirs = context.getExternalFilesDirs(null);
        for (File dir : dirs) {
            if (dir != null) {
                String path = stripAppDataSuffix(dir.getAbsolutePath());
                paths.add(path);
            }
        }
        
        return paths;
    }
    
    /**
     * Counts the external files dirs the system is unable to report.
     * @see Context#getExternalFilesDirs(String)
     * @return the number of unavailable dirs
     */
    @SuppressLint("NewApi")
    public static int countUnavailableFilesDirs() {
        // A null entry marks a storage whose dir is currently unavailable.
        return countNullDirs(context.getExternalFilesDirs(null));
    }
    
    /**
     * Counts the external media dirs the system is unable to report.
     * @see Context#getExternalMediaDirs()
     * @return the number of unavailable dirs
     */
    @SuppressLint("NewApi")
    public static int countUnavailableMediaDirs() {
        return countNullDirs(context.getExternalMediaDirs());
    }
    
    /**
     * @see Environment#getExternalStorageDirectory()
     * @see File#getPath()
     * @return the list of all storage (root) paths
     */
    public static List getAllStorageDirs() {
        List storageDirs = new ArrayList(4);
        // The primary storage always comes first, followed by the secondary mount points.
        storageDirs.add(Environment.getExternalStorageDirectory().getPath());
        storageDirs.addAll(getSecondaryStorageDirs());
        return storageDirs;
    }
    
    /**
     * Collects the mount points of the secondary storages: on KitKat and later the mounts
     * holding a secondary external files dir, before that the vold volumes.
     * @return the sorted list of mount points
     */
    public static List getSecondaryStorageDirs() {
        List paths;
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            List mountLines = readLines("/proc/mounts");
            List externalFilesDirPaths = getExternalFilesDirPaths();
            paths = new ArrayList(mountLines.size());
            // The mount point of each /proc/mounts line is kept when a secondary files dir lies
            // within it; index 0, the primary dir, is skipped and the root mount is ignored. One
            // mount holding several such dirs is added once per dir.
            for (String mount : (List<String>)mountLines) {
                String mountPoint = getMountPoint(mount);
                for (int pathIdx = 1; pathIdx < externalFilesDirPaths.size(); pathIdx++) {
                    String path = (String)externalFilesDirPaths.get(pathIdx);
                    boolean isWithin = !mountPoint.equals(FileUtils.SEPARATOR) ? isWithin(path, mountPoint) : false;
                    if (isWithin) {
                        paths.add(mountPoint);
                    }
                }
            }
            Collections.sort(paths);
        } else {
            paths = getVoldVolumes();
        }
        
        return paths;
    }
    
    /**
     * Checks if a file is in the superpath.
     */
    public static boolean isWithin(String file, String superpath) {
        return FileUtils.isWithin(new File(file), new File(superpath));
    }
    
    /**
     * Cuts any subfolders below the app's package folder from the path.
     * For example <tt>".../data/&lt;package&gt;/files"</tt> will be
     * chopped to just <tt>".../data/&lt;package&gt;"</tt>
     * Use this for gathering external storage root paths.
     */
    private static String stripAppDataSuffix(String path) {
        int pos = path.lastIndexOf(packageDataMarker);
        if (pos != -1) {
            // Keeps the trailing package name but drops its closing separator, e.g.
            // "/s/Android/data/pkg/files" becomes "/s/Android/data/pkg".
            pos += packageDataMarker.length() - FileUtils.SEPARATOR.length();
        }
        return pos != -1 ? path.substring(0, pos) : path;
    }
    
    /**
     * Collects the mount points of the vold volumes listed in /proc/mounts.
     * @return the sorted list of mount points
     */
    private static List getVoldVolumes() {
        List volumes = readLines("/proc/mounts");
        List mounts = new ArrayList(volumes.size());
        for (String mount : (List<String>)volumes) {
            String mountPoint = getMountPoint(mount);
            // A line is kept only if it is a vold block device with a vfat, exfat or /mnt match,
            // and not a mapper, tmpfs, secure, asec, obb or primary mount.
            boolean add = mount.contains("/dev/block/vold");
            add = add && (mount.contains("vfat") || mount.contains("exfat") || mount.contains("/mnt"));
            add = add && (!mount.contains("/dev/mapper"));
            add = add && (!mount.contains("tmpfs"));
            add = add && !(mountPoint.startsWith("/mnt/secure") || mountPoint.startsWith("/mnt/asec") || mountPoint.startsWith("/mnt/obb") || mountPoint.endsWith("/.android_secure"));
            add = add && (!Environment.getExternalStorageDirectory().getPath().equals(getMountPoint(mount)));
            if (add) {
                mounts.add(getMountPoint(mount));
            }
        }
        Collections.sort(mounts);
        return mounts;
    }
    
    // Returns the second field of a mount line, the mount point.
    private static String getMountPoint(String mount) {
        // Fields are space separated: device, then mount point; a line with fewer than two fields
        // throws.
        StringTokenizer tokenizer = new StringTokenizer(mount, " ");
        tokenizer.nextToken();
        return tokenizer.nextToken();
    }
    
    @SuppressWarnings("resource")
    private static List readLines(String filePath) {
        BufferedReader reader = null;
        List lines = new ArrayList(32);
        try {
            reader = new BufferedReader(new FileReader(filePath));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (Exception e) {
            // An unreadable file gives the lines read so far.
        } finally {
            try {
                reader.close();
            } catch (Exception ignored) { }
        }
        
        return lines;
    }
    
    private static int countNullDirs(File[] dirs) {
        int count = 0;
        for (File dir : dirs) {
            if (dir == null) {
                count++;
            }
        }
        return count;
    }
    
}
