package megabyte.tdm.db.dao.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import megabyte.tdm.DownloadManagerApplication;

/**
 * Utility class for managing file icons.
 */
public class IconFileAccessor {
    /**
     * Format to save file icons.
     */
    private static final Bitmap.CompressFormat ICON_SAVE_FORMAT = Bitmap.CompressFormat.PNG;

    /**
     * File extension of saved icons.
     */
    private static final String ICON_SAVE_FORMAT_FILE_EXT = "png";


    /**
     * Logger tag.
     */
    private static final String TAG = IconFileAccessor.class.getSimpleName();

    /**
     * Content context instance.
     */
    private Context context;


    /**
     * Constructor.
     * <p/>
     * Sets up the file accessor instance.
     */
    public IconFileAccessor() {
        // The context is the application singleton, so this needs the application to be created
        // before the constructor runs.
        this.context = DownloadManagerApplication.getInstance();
    }


    /**
     * Save an icon to file system.
     *
     * @param fileName The file name to save the icon with.
     * @param icon     The icon to save.
     */
    public void saveIcon(final String fileName, final Bitmap icon) {
        // Stays null if opening fails, so the finally block closes only a stream that was really
        // opened.
        FileOutputStream stream = null;

        // Any failure is caught here and the method returns with nothing reported to the caller.
        // This includes a name with a path separator, which openFileOutput rejects, and a null
        // icon.
        try {
            // Writes to app-private storage as "<fileName>.png"; an existing file with that name
            // is overwritten.
            stream = context.openFileOutput(fileName + "." + ICON_SAVE_FORMAT_FILE_EXT, Context.MODE_PRIVATE);
            // PNG is lossless, so the quality value of 100 does not change the output.
            icon.compress(ICON_SAVE_FORMAT, 100, stream);
            // The data is flushed before the stream is closed in finally.
            stream.flush();
        } catch (Exception ex) {
        } finally {
            if (stream != null) {
                try {
                    // A failure while closing is ignored. The compressed data has already been
                    // flushed.
                    stream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Load an icon from file system.
     *
     * @param fileName The file name with which the icon is saved.
     * @return The loaded bitmap, or null if it fails.
     */
    public Bitmap loadIcon(final String fileName) {
        // Stays null when opening throws, for example when no file with this name was saved.
        Bitmap icon = null;
        FileInputStream stream = null;

        try {
            // The same "<fileName>.png" naming as saveIcon, so the name passed in must match the
            // one used when saving.
            stream = context.openFileInput(fileName + "." + ICON_SAVE_FORMAT_FILE_EXT);
            // Returns null if the file is missing or cannot be decoded.
            icon = BitmapFactory.decodeStream(stream);
        } catch (Exception ex) {
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {

                }
            }
        }

        return icon;
    }

    /**
     * Delete an icon file by name from the file system.
     *
     * @param fileName The file name of the icon to delete.
     */
    public void deleteIcon(final String fileName) {
        // A failed delete has no visible effect.
        context.deleteFile(fileName + "." + ICON_SAVE_FORMAT_FILE_EXT);
    }
}
