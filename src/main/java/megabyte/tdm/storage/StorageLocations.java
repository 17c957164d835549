package megabyte.tdm.storage;

import java.util.List;

/**
 * Lists storage roots and answers where a path lives and whether it may be written.
 */
public interface StorageLocations {
    
    String getDefaultPath();
    
    String getStorageRootFor(String filePath);
    
    List getStoragePaths();
    
    boolean hasMultipleStorages();
    
    boolean canWriteTo(String filePath);
    
    boolean isInAppDataDir(String filePath);
    
    boolean isOnSecondaryStorage(String filePath);
    
    boolean isExternalStorageAvailable();
    
}
