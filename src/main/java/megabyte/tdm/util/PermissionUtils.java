/*
 * Reports whether WRITE_EXTERNAL_STORAGE is granted to the app; any answer other than
 * PERMISSION_GRANTED gives false.
 */
package megabyte.tdm.util;

import android.content.pm.PackageManager;

import megabyte.tdm.DownloadManagerApplication;

public final class PermissionUtils
{

    public static boolean hasStoragePermission()
    {
        // Checked against the application context.
        return android.support.v4.content.ContextCompat.checkSelfPermission(DownloadManagerApplication.getInstance(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }
}
