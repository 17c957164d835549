/*
 * Maps keys of any type to bitmaps in a HashMap; nothing is removed, a repeated key replaces, an
 * absent key returns null.
 */
package megabyte.tdm.filebrowser;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public final class BitmapCache {
	
	private Map bitmaps = new HashMap();
	
	public final void putBitmap(Object key, Bitmap bitmap) {
		bitmaps.put(key, bitmap);
	}
	
	public final Bitmap getBitmap(Object key) {
		return (Bitmap)bitmaps.get(key);
	}
}
