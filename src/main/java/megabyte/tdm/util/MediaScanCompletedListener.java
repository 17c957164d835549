/*
 * A MediaScannerConnection scan-completed callback that ignores the path and URI it is given.
 */
package megabyte.tdm.util;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class MediaScanCompletedListener
        implements MediaScannerConnection.OnScanCompletedListener
{

    MediaScanCompletedListener()
    {
    }

    @Override
    public final void onScanCompleted(String path, Uri uri)
    {
    }
}
