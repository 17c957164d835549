package megabyte.tdm.util;

import megabyte.tdm.DownloadManagerApplication;

public final class PermissionUtils
{

    public static boolean hasStoragePermission()
    {
        // 0 is PackageManager.PERMISSION_GRANTED; checked against the application context.
        return android.support.v4.content.ContextCompat.checkSelfPermission(DownloadManagerApplication.getInstance(), "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
    }
}
