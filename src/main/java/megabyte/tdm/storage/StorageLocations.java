package megabyte.tdm.storage;

import java.util.List;

/**
 * Lists storage roots and answers where a path lives and whether writing there needs permission.
 */
public interface StorageLocations {
    
    String getDefaultPath();
    
    String getStorageRootFor(String filePath);
    
    List getStoragePaths();
    
    boolean hasMultipleStorages();
    
    boolean needsStoragePermission(String filePath);
    
    boolean isInAppDataDir(String filePath);
    
    boolean isOnSecondaryStorage(String filePath);
    
    boolean isExternalStorageAvailable();
    
}
