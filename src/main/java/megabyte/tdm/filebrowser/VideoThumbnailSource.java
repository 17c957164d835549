/*
 * Thumbnail source for video files: it asks the platform's ThumbnailUtils for a micro-size frame
 * taken from the file's absolute path. The platform returns null when no frame can be extracted.
 */
package megabyte.tdm.filebrowser;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;

final class VideoThumbnailSource extends FileThumbnailSource {

	public VideoThumbnailSource(File file) {
		super(file);
	}

	@Override
	@SuppressWarnings("deprecation")
	public Bitmap createThumbnail() {
		return ThumbnailUtils.createVideoThumbnail(this.getFile()
				.getAbsolutePath(), MediaStore.Video.Thumbnails.MICRO_KIND);
	}

}
