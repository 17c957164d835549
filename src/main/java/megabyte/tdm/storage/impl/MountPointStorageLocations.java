package megabyte.tdm.storage.impl;

/**
 * Uses the raw mount points as storage roots; writing needs the storage permission anywhere.
 */
public final class MountPointStorageLocations extends AbstractStorageLocations {
    
    @Override
    protected final void loadStoragePaths() {
        // Loads on first use only; an empty result is retried on the next call.
        if (storagePaths.isEmpty()) {
            storagePaths = StorageUtils.getAllStorageDirs();
            collectWritablePaths();
        }
    }
    
    @Override
    public final boolean needsStoragePermission(String filePath) {
        return true;
    }
    
    @Override
    protected final boolean hasSecondaryStorageScan() {
        return false;
    }
    
}
