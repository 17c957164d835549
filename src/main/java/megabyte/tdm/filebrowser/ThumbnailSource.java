/*
 * Pairs a file with a way to build a thumbnail bitmap for it.
 */
package megabyte.tdm.filebrowser;

import android.graphics.Bitmap;

import java.io.File;

public interface ThumbnailSource {

	File getFile();

	Bitmap createThumbnail();
}
