/*
 * Builds one thumbnail in the background, then on the main thread caches it and shows it if the
 * view still belongs to the same file.
 */
package megabyte.tdm.filebrowser;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

final class ThumbnailLoadTask extends AsyncTask {
	/* View */
	private ImageView imageView;
	/* Thumbnail cache */
	private BitmapCache cache;
	/* Thumbnail source */
	private ThumbnailSource source;
		/* Default thumbnail */
	private Bitmap placeholder;

	protected final Object doInBackground(Object[] param) {
		return source.createThumbnail();
	}

	protected final void onPostExecute(Object result) {
		final Bitmap thumbnail;
		thumbnail = (Bitmap) result;
		if (thumbnail != null) {
			cache.putBitmap(source.getFile(), thumbnail);
			// The view may by then have been recycled for another row's file.
			if (source.getFile().equals(imageView.getTag())) {
				imageView.setImageBitmap(thumbnail);
			}
		} else {
			// A failed build caches the placeholder, so later binds of this file show it straight
			// from the cache without starting another task.
			cache.putBitmap(source.getFile(), placeholder);
		}
	}

	public ThumbnailLoadTask(ImageView imageView, BitmapCache cache, ThumbnailSource source, Bitmap placeholder) {
		this.imageView = imageView;
		this.cache = cache;
		this.source = source;
		this.placeholder = placeholder;
	}

}
