package megabyte.tdm.storage.impl;

import android.os.Environment;

/**
 * Storage roots plus the app's own external files dirs; writing needs the storage permission
 * wherever the app data check reports false.
 */
public class ExternalStorageLocations extends AbstractStorageLocations {
    
    @Override
    public String getDefaultPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
    
    @Override
    protected final void loadStoragePaths() {
        if (storagePaths.isEmpty()) {
            storagePaths.addAll(StorageUtils.getAllStorageDirs());
            // The app's files dirs are added after the roots, so a path may be covered by both.
            storagePaths.addAll(StorageUtils.getExternalFilesDirPaths());
            collectWritablePaths();
        }
    }
    
    @Override
    public final boolean needsStoragePermission(String filePath) {
        return !isInAppDataDir(filePath);
    }
    
    @Override
    protected final boolean hasSecondaryStorageScan() {
        return true;
    }
    
}
