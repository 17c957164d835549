package megabyte.tdm.util;

import android.os.Build;

import java.util.List;

import megabyte.tdm.storage.StorageLocations;
import megabyte.tdm.storage.impl.DefaultStorageLocations;
import megabyte.tdm.storage.impl.ExternalStorageLocations;
import megabyte.tdm.storage.impl.MountPointStorageLocations;

/**
 * Removable storages access utils.
 */
public final class StorageUtils {

    public static List getStorageVolumes() {
        return implementation.getStoragePaths();
    }

    public static String getStoragePath() {
        return implementation.getDefaultPath();
    }

    public static boolean isStorageMounted() {
        return implementation.isExternalStorageAvailable();
    }

    /**
     * Each query forwards to the chosen StorageLocations method; the wrapper names differ from the
     * ones they delegate to.
     */
    public static boolean isWritableVolume(final String storageLocation) {
        return implementation.isOnSecondaryStorage(storageLocation);
    }

    public static boolean isRemovableVolume(final String storageLocation) {
        return implementation.isInAppDataDir(storageLocation);
    }

    public static boolean isEmulatedVolume(final String location) {
        return implementation.needsStoragePermission(location);
    }

    public static boolean isStorageAvailable() {
        return implementation.hasMultipleStorages();
    }

    public static String getVolumeState(final String storageLocation) {
        return implementation.getStorageRootFor(storageLocation);
    }

    private static StorageLocations implementation;

    static {
        // The implementation is chosen once by API level: M and up, KitKat to L, and older
        // mount-point scanning.
        implementation = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                new DefaultStorageLocations() : ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                ? new ExternalStorageLocations() : new MountPointStorageLocations());
    }

}
