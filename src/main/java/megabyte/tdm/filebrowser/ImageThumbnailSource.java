/*
 * Makes an image thumbnail by decoding the whole file, then center-cropping and scaling it to 96
 * by 96 pixels, recycling the full-size bitmap.
 */
package megabyte.tdm.filebrowser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.File;

final class ImageThumbnailSource extends FileThumbnailSource {
	public ImageThumbnailSource(File file) {
		super(file);
	}

	@Override
	public final Bitmap createThumbnail() {
		Bitmap fullsize;

		fullsize = BitmapFactory.decodeFile(getFile().getAbsolutePath());
		return ThumbnailUtils.extractThumbnail(fullsize, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
