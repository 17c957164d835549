/*
 * Holds one bookmark's id, title, URL, icon path and decoded icon, and uses a shared default
 * bitmap whenever no icon is available. Entries built from a path load their icon through the icon
 * file accessor. Entries built from a bitmap start with id -1 until setId assigns one.
 */
package megabyte.tdm.bookmark;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import megabyte.tdm.DownloadManagerApplication;
import megabyte.tdm.db.dao.util.IconFileAccessor;

import vdd.fanigold.R;

public final class BookmarkEntry {
    
    /**
     * Decoded once at class load from the application's resources, so the application instance
     * must already exist; every entry lacking an icon shares this one bitmap.
     */
    private static final Bitmap DEFAULT_ICON = BitmapFactory.decodeResource(DownloadManagerApplication.getInstance().getResources(), R.drawable.ic_menu_bookmark_default_page_icon);
    
    private static final IconFileAccessor iconFileAccessor = new IconFileAccessor();
    
    private long id = -1;
    
    private String title;
    
    private String url;
    
    private String iconPath;
    
    private Bitmap icon;
    
    private BookmarkEntry(long id, String title, String url, String iconPath, Bitmap icon) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.iconPath = iconPath;
        this.icon = icon;
    }
    
    public BookmarkEntry(String title, String url, String iconPath, Bitmap icon) {
        this(-1, title, url, iconPath, defaultIfNull(icon));
    }
    
    public BookmarkEntry(long id, String title, String url, String iconPath) {
        this(id, title, url, iconPath, defaultIfNull(iconFileAccessor.loadIcon(iconPath)));
    }
    
    /**
     * The copy shares the same bitmap and strings with the original; only the entry object is new.
     */
    public final BookmarkEntry copy() {
        return new BookmarkEntry(id, title, url, iconPath, icon);
    }
    
    public final void setId(long id) {
        this.id = id;
    }
    
    /**
     * Unlike the constructors, stores null as given instead of falling back to the default icon.
     */
    public final void setIcon(final Bitmap icon) {
        this.icon = icon;
    }
    
    public final long getId() {
        return id;
    }
    
    public final Bitmap getIcon() {
        return icon;
    }
    
    public final String getIconPath() {
        return iconPath;
    }
    
    public final String getTitle() {
        return title;
    }
    
    public final String getUrl() {
        return url;
    }
    
    private static Bitmap defaultIfNull(Bitmap icon) {
        return icon == null ? DEFAULT_ICON : icon;
    }
    
}
