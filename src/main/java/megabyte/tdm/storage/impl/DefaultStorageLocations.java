/*
 * Picks the default path: the external storage directory when storage permission is granted or no
 * primary files dir exists, and otherwise the app's primary external path.
 */
package megabyte.tdm.storage.impl;

import android.os.Environment;

import megabyte.tdm.util.PermissionUtils;

public final class DefaultStorageLocations extends ExternalStorageLocations {
    
    @Override
    public final String getDefaultPath() {
        String defaultPath = StorageUtils.getPrimaryExternalPath();
        return PermissionUtils.hasStoragePermission() || defaultPath == null ?
            Environment.getExternalStorageDirectory().getPath() : defaultPath;
    }
    
}
