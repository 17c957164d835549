/*
 * Shared logic for storage roots: each root query first calls the subclass's loadStoragePaths,
 * which fills storagePaths and then collectWritablePaths. The default path and root lookup read
 * those lists, while the secondary-storage check keeps its own cached list of mount points.
 * Through hasSecondaryStorageScan, subclasses decide whether the app data directory checks run at
 * all.
 */
package megabyte.tdm.storage.impl;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import megabyte.tdm.storage.StorageLocations;
import megabyte.tdm.util.FileUtils;

public abstract class AbstractStorageLocations implements StorageLocations {
    
    /**
     * Filled by the subclass; an empty list counts as not yet loaded, which is why the loaders
     * refill it only when it is empty.
     */
    protected List storagePaths = new ArrayList(8);
    
    protected List writablePaths = new ArrayList(8);
    
    /**
     * Secondary mount points, read on first use by isOnSecondaryStorage and never refreshed
     * afterwards.
     */
    private List cachedPaths = null;
    
    @Override
    public String getDefaultPath() {
        loadStoragePaths();
        String defaultPath = Environment.getExternalStorageDirectory().getPath();
        if (writablePaths.size() > 0) {
            defaultPath = (String)writablePaths.get(0);
        }
        return defaultPath;
    }
    
    @Override
    public final List getStoragePaths() {
        loadStoragePaths();
        return storagePaths;
    }
    
    @Override
    public final String getStorageRootFor(String filePath) {
        loadStoragePaths();
        // Starting from the separator means a path under no listed root yields the separator. If
        // isWithin accepts both '/a' and '/a/b' for '/a/b/c', then '/a/b' wins because it is
        // longer.
        String sameRoot = FileUtils.SEPARATOR;
        for (String root : (List<String>)storagePaths) {
            if (root.length() > sameRoot.length() && StorageUtils.isWithin(filePath, root)) {
                sameRoot = root;
            }
        }
        return sameRoot;
    }
    
    @Override
    public final boolean hasMultipleStorages() {
        loadStoragePaths();
        return storagePaths.size() > 1;
    }
    
    @Override
    public final boolean isInAppDataDir(String filePath) {
        boolean inAppDataDir = false;
        
        String primaryPath = "";
        if (hasSecondaryStorageScan()) {
            primaryPath = StorageUtils.getPrimaryExternalPath();
        }
        boolean primaryCleaned = hasSecondaryStorageScan() && primaryPath != null;
        // With the scan off, primaryCleaned is false and the branch below is skipped as well, so
        // the result is false.
        if (primaryCleaned && StorageUtils.isWithin(filePath, primaryPath)) {
            inAppDataDir = true;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasSecondaryStorageScan()) {
                List paths = StorageUtils.getExternalFilesDirPaths();
                // Index 0 is the primary files dir, which the branch above handles, so only the
                // secondary dirs are checked here.
                for (int i = 1; i < paths.size(); i++) {
                    String appDataDir = (String)paths.get(i);
                    if (StorageUtils.isWithin(filePath, appDataDir)) {
                        return true;
                    }
                }
            }
        }
        return inAppDataDir;
    }
    
    @Override
    public final boolean isOnSecondaryStorage(String filePath) {
        if (cachedPaths == null) {
            cachedPaths = StorageUtils.getSecondaryStorageDirs();
        }
        for (String root : (List<String>)cachedPaths) {
            if (StorageUtils.isWithin(filePath, root)) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public final boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        // Unavailable when the storage is unmounted or shared, when there is no primary files dir,
        // or, on newer releases, when any files or media dir comes back null.
        boolean isAvailable = !state.equals(Environment.MEDIA_UNMOUNTED)
            && !state.equals(Environment.MEDIA_SHARED)
            && StorageUtils.getPrimaryExternalPath() != null
            && (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || StorageUtils.countUnavailableFilesDirs() <= 0)
            && (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || StorageUtils.countUnavailableMediaDirs() <= 0);
        return isAvailable;
    }
    
    protected final void collectWritablePaths() {
        // Runs only while the list is empty, so it must follow loading storagePaths. Roots keep
        // their listed order, so the first writable root becomes the default path.
        if (writablePaths.isEmpty()) {
            for (String root : (List<String>)storagePaths) {
                File file = new File(root);
                if (file.canWrite()) {
                    writablePaths.add(root);
                }
            }
        }
    }
    
    protected abstract void loadStoragePaths();
    
    protected abstract boolean hasSecondaryStorageScan();
    
}
