/*
 * Renders transfer speeds and byte progress as short UI strings using ByteUnit labels and
 * FileSizeFormatter.
 */
package megabyte.tdm.util;

import megabyte.tdm.unit.ByteUnit;

/**
 * Format speed, size, etc in UI
 */
public final class FormatUtils {

    public static String formatSpeed(final long bytesPerSecond) {
        String speedText;
        // Integer division picks megabyte units, printed with one decimal, only at one whole
        // megabyte unit per second or more. Below that, whole kilobyte units are printed
        // truncated, so a rate under one kilobyte unit prints 0.
        if (bytesPerSecond / ByteUnit.MEGA_BYTE.getBytes() > 0) {
            speedText = String.format("%.1f %s/s", (double) bytesPerSecond / ByteUnit.MEGA_BYTE.getBytes(),
                    ByteUnit.MEGA_BYTE.getLabel());
        } else {
            speedText = String.format("%d %s/s", bytesPerSecond / ByteUnit.KILO_BYTE.getBytes(),
                    ByteUnit.KILO_BYTE.getLabel());
        }
        return speedText;
    }

    public static String formatSizeProgress(final long bytesDownloaded, final long totalBytes) {
        // The unit is chosen from the total, so the done and total counts share one label.
        final ByteUnit sizeUnit = FileSizeFormatter.getSizeUnit(totalBytes);
        return String.format("%s / %s%s", FileSizeFormatter.formatSize(bytesDownloaded,
                        sizeUnit), FileSizeFormatter.formatSize(totalBytes, sizeUnit),
                sizeUnit.getLabel());
    }

    public static String formatProgressPercent(final long bytesDownloaded, final long totalBytes) {
        // A total of zero or less gives 0 percent instead of dividing by zero; otherwise 250 of
        // 1000 bytes gives 25, with fractions truncated.
        return String.format("%s (%d%%)", FormatUtils.formatSizeProgress(bytesDownloaded, totalBytes),
                totalBytes > 0 ? (int) ((100 * bytesDownloaded) / totalBytes) : 0);
    }

}
