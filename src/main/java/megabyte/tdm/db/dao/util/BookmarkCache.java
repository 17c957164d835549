package megabyte.tdm.db.dao.util;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import megabyte.tdm.bookmark.BookmarkEntry;

/**
 * In memory cache class for {@linkplain megabyte.tdm.bookmark.BookmarkEntry}.
 *
 */
public class BookmarkCache {
    /**
     * Underlying map for cache entries.
     * <p/>
     * Keys are the bookmark ids as returned by {@link megabyte.tdm.bookmark.BookmarkEntry#getId()}.
     */
    private Map bookmarkMap = new LinkedHashMap();

    /**
     * Get all stored bookmark ids.
     *
     * @return A set with all bookmark ids.
     */
    public Set getAllBookmarkIds() {
        // The returned set is the live key view of the map, not a copy: removing from it removes
        // cache entries, and iterating it while the cache changes throws
        // ConcurrentModificationException.
        return bookmarkMap.keySet();
    }

    /**
     * Get the list of all stored bookmarks.
     *
     * @return A list of bookmarks.
     */
    public List getAll() {
        // Pre-sized to the map so the list never grows while copying; the order is insertion order
        // from the LinkedHashMap.
        List bookmarks = new ArrayList(bookmarkMap.size());

        for (Map.Entry entry : (Set<Map.Entry>) bookmarkMap.entrySet()) {
            // Each entry is handed out as a copy, so callers can edit the result without changing
            // what the cache holds.
            bookmarks.add(((BookmarkEntry) entry.getValue()).copy());
        }

        return bookmarks;
    }

    /**
     * Get the bookmark with the specified id, or null if not found.
     *
     * @param bookmarkId Bookmark id.
     * @return The bookmark with the specified id, or null if not found.
     */
    public BookmarkEntry getById(final long bookmarkId) {
        // The long id is boxed to a Long key; ids must be stored as Long for get and containsKey
        // to find them.
        return contains(bookmarkId) ? ((BookmarkEntry) bookmarkMap.get(bookmarkId)).copy() : null;
    }

    /**
     * Get the bookmark with the specified URL, or null if not found.
     *
     * @param bookmarkUrl Bookmark URL.
     * @return the bookmark with the specified URL, or null if not found.
     */
    public BookmarkEntry getByUrl(final String bookmarkUrl) {
        BookmarkEntry bookmark = null;

        // A linear scan that returns the first URL match in insertion order; with duplicate URLs,
        // later entries are never returned.
        for (Map.Entry entry : (Set<Map.Entry>) bookmarkMap.entrySet()) {
            // A stored entry with a null URL throws NullPointerException here; a null bookmarkUrl
            // just never matches.
            if (((BookmarkEntry) entry.getValue()).getUrl().equals(bookmarkUrl)) {
                bookmark = ((BookmarkEntry) entry.getValue()).copy();
                break;
            }
        }

        return bookmark;
    }

    /**
     * Check if a bookmark with the specified id exists in the corresponding {@linkplain java.util.Map map}.
     *
     * @param bookmarkId Bookmark id.
     * @return True if bookmark exists, false otherwise.
     */
    public boolean contains(final long bookmarkId) {
        return bookmarkMap.containsKey(bookmarkId);
    }

    /**
     * Check if a specified bookmark exists in the corresponding {@linkplain java.util.Map map}.
     *
     * @param bookmark The bookmark to be checked.
     * @return True if exists, false otherwise.
     */
    public boolean contains(final BookmarkEntry bookmark) {
        return contains(bookmark.getId());
    }

    /**
     * Checks if a bookmark with the same URL exists in the corresponding map.
     *
     * @param bookmark The bookmark whose URL is checked.
     * @return True if a bookmark entry with the same URL exists, false otherwise.
     */
    public boolean containsBookmarkWithSameUrl(final BookmarkEntry bookmark) {
        boolean exists = false;

        for (Map.Entry bm : (Set<Map.Entry>) bookmarkMap.entrySet()) {
            // Same comparison as getByUrl: a stored null URL throws, and a null URL on the
            // argument matches nothing.
            if (((BookmarkEntry) bm.getValue()).getUrl().equals(bookmark.getUrl())) {
                exists = true;
                break;
            }
        }

        return exists;
    }

    /**
     * Inserts a bookmark in the corresponding map, if it doesn't exists already.
     *
     * @param bookmark The bookmark to insert.
     */
    public void insert(final BookmarkEntry bookmark) {
        // An existing id is left untouched, so insert never overwrites; use replace to change an
        // entry.
        if (!contains(bookmark)) {
            // A copy is stored so that later changes to the caller's object do not leak into the
            // cache.
            bookmarkMap.put(bookmark.getId(), bookmark.copy());
        }
    }

    /**
     * Updates the bookmark in the corresponding map, if it exists.
     *
     * @param bookmark The bookmark to replace with.
     */
    public void replace(final BookmarkEntry bookmark) {
        if (contains(bookmark)) {
            // Removing first lets insert pass its duplicate check; the replaced entry moves to the
            // end of the insertion order.
            remove(bookmark);
            insert(bookmark);
        }
    }

    /**
     * Updates the icon of a bookmark in the corresponding map, if it exists.
     *
     * @param bookmarkId The bookmark id that identifies the bookmark.
     * @param icon       The new icon.
     */
    public void updateIcon(final long bookmarkId, final Bitmap icon) {
        BookmarkEntry bookmark = (BookmarkEntry) bookmarkMap.get(bookmarkId);

        if (bookmark != null) {
            // This edits the stored instance in place, unlike the other writers, which store
            // copies.
            bookmark.setIcon(icon);
        }
    }

    /**
     * Removes a bookmark from the corresponding map.
     *
     * @param bookmarkId Bookmark id.
     */
    public void remove(final long bookmarkId) {
        bookmarkMap.remove(bookmarkId);
    }

    /**
     * Removes a bookmark from the corresponding map.
     *
     * @param bookmark The bookmark to be removed.
     */
    public void remove(final BookmarkEntry bookmark) {
        remove(bookmark.getId());
    }

    /**
     * Empty the cache.
     */
    public void clear() {
        bookmarkMap.clear();
    }
}
