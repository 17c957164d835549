package megabyte.tdm.util;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Scan results are received here but nothing is done with the path or uri; only the tag is read.
 */
final class MediaScanCompletedListener
        implements MediaScannerConnection.OnScanCompletedListener
{

    private MediaScanCompletedListener()
    {
    }

    /**
     * The byte argument is ignored; it only gives outside callers a constructor to reach the
     * private one.
     */
    MediaScanCompletedListener(byte paramByte)
    {
        this();
    }

    @Override
    public final void onScanCompleted(String paramString, Uri paramUri)
    {
        String str = MediaScanner.TAG;
    }
}
