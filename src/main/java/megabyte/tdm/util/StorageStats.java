/*
 * Reads file system sizes for a path through StatFs. The byte totals are a block count times the
 * block size from getBlockSize, using the long-returning getters above API 17. Each method returns
 * null when StatFs or a getter throws.
 */
package megabyte.tdm.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.StatFs;

import java.math.BigInteger;

public class StorageStats
{

    private static final String TAG;

    private StorageStats()
    {
    }

    /**
     * Returns the block size in bytes of the file system holding path; null if stat fails.
     */
    public static Long getFileSystemBlockSize(String path)
    {
        Long result = null;
        try {
            StatFs stat = new StatFs(path);
            BigInteger size = getBlockSize(stat);
            result = Long.valueOf(size.longValue());
        } catch (Exception io) {
            return null;
        }
        return result;
    }

    public static BigInteger getAvailableBytes(String path)
    {

        BigInteger res = null;
        try {
            StatFs stat = new StatFs(path);
            // BigInteger keeps the product exact; for example, 1,000 available blocks of 4,096
            // bytes give 4,096,000 bytes.
            res = BigInteger.valueOf(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1
                    ? stat.getAvailableBlocksLong() : stat.getAvailableBlocks()).multiply(getBlockSize(stat));
        } catch (Exception e) {
        }
        return res;
    }

    public static BigInteger getTotalBytes(String path)
    {
        BigInteger res = null;
        try {
            StatFs stat = new StatFs(path);
            // Counts every block of the file system, including blocks not available to the app.
            res = BigInteger.valueOf(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1
                    ? stat.getBlockCountLong() : stat.getBlockCount()).multiply(getBlockSize(stat));
        } catch (Exception e) {
        }
        return res;
    }

    @SuppressLint("NewApi")
    private static BigInteger getBlockSize(StatFs statfs)
    {
        // JELLY_BEAN_MR1 is API 17, so only API 18 and above use getBlockSizeLong.
        return BigInteger.valueOf(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1
                ? statfs.getBlockSizeLong() : statfs.getBlockSize());
    }

    static
    {
        TAG = StorageStats.class.getSimpleName();
    }
}
