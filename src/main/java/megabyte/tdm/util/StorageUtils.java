/*
 * Forwards every storage query to one StorageLocations implementation, chosen once by Android
 * version when the class loads, so callers need no version checks of their own.
 */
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

    /**
     * A raw List as returned by the chosen implementation, which decides the element type.
     */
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
     * Each query forwards to the chosen StorageLocations method.
     */
    public static boolean isOnSecondaryStorage(final String storageLocation) {
        return implementation.isOnSecondaryStorage(storageLocation);
    }

    public static boolean isInAppDataDir(final String storageLocation) {
        return implementation.isInAppDataDir(storageLocation);
    }

    public static boolean needsStoragePermission(final String location) {
        return implementation.needsStoragePermission(location);
    }

    public static boolean hasMultipleStorages() {
        return implementation.hasMultipleStorages();
    }

    public static String getStorageRoot(final String storageLocation) {
        return implementation.getStorageRootFor(storageLocation);
    }

    /**
     * Assigned only in the static block below and never replaced afterwards.
     */
    private static StorageLocations implementation;

    static {
        // M and later use DefaultStorageLocations, KitKat up to M uses ExternalStorageLocations,
        // and anything older uses MountPointStorageLocations; for example, API 21 gets the
        // external variant.
        implementation = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                new DefaultStorageLocations() : ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                ? new ExternalStorageLocations() : new MountPointStorageLocations());
    }

}
