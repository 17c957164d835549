/*
 * Turns a byte count into text. getSizeUnit picks the largest unit that fits at least once, and
 * formatSize divides by that unit, showing two decimals only when a remainder is left.
 */
package megabyte.tdm.util;

import megabyte.tdm.unit.ByteUnit;

public final class FileSizeFormatter
{

    public static String formatSize(long l)
    {
        return formatSize(l, getSizeUnit(l));
    }

    public static String formatSize(long size, ByteUnit byteUnit)
    {
        // With a 1024-byte unit, 1536 leaves a remainder of 512 and prints "1.50" (using the
        // default locale's separator), while 2048 prints "2".
        if(size % byteUnit.getBytes() > 0) {
            return String.format("%.2f", (double)size / byteUnit.getBytes());
        } else {
            return String.format("%d", size / byteUnit.getBytes());
        }
    }

    public static ByteUnit getSizeUnit(long size)
    {
        if(size / ByteUnit.GIGA_BYTE.getBytes() > 0) {
            return ByteUnit.GIGA_BYTE;
        }
        if(size / ByteUnit.MEGA_BYTE.getBytes() > 0) {
            return ByteUnit.MEGA_BYTE;
        }
        if(size / ByteUnit.KILO_BYTE.getBytes() > 0) {
            return ByteUnit.KILO_BYTE;
        } else {
            return ByteUnit.BYTE;
        }
    }

    public static String formatSizeWithUnit(long size)
    {
        return String.format("%s%s", formatSize(size), getSizeUnit(size).getLabel());
    }
}
