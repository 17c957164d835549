/*
 * Maps bookmark rows to and from BookmarkEntry objects. bookmarkToContentValues builds the
 * column-to-value map used for writes. cursorToBookmarks walks a query result and rebuilds one
 * entry per row. The public column-name constants and the private index constants describe the
 * same four columns, so reads depend on the cursor returning those columns in the index order.
 */
package megabyte.tdm.db.dao.common;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import megabyte.tdm.bookmark.BookmarkEntry;

public class BookmarksHelper {
    public static final String BOOKMARK_ID_FIELD_NAME = "bookmarkId";
    public static final String BOOKMARK_NAME_FIELD_NAME = "bookmarkName";
    public static final String BOOKMARK_URL_FIELD_NAME = "bookmarkUrl";
    public static final String BOOKMARK_ICON_FILENAME_FIELD_NAME = "bookmarkIconFileName";

    /**
     * These are positional indexes into the cursor. A query that selects the columns in another
     * order, or leaves one out, would read the wrong column into each field.
     */
    private static final int BOOKMARK_ID_FIELD_NAME_IDX = 0;
    private static final int BOOKMARK_NAME_FIELD_NAME_IDX = 1;
    private static final int BOOKMARK_URL_FIELD_NAME_IDX = 2;
    private static final int BOOKMARK_ICON_FILENAME_FIELD_NAME_IDX = 3;

    private BookmarksHelper() {
    }

    public static ContentValues bookmarkToContentValues(BookmarkEntry bookmarkEntry) {
        ContentValues values = new ContentValues();
        values.put(BOOKMARK_ID_FIELD_NAME, bookmarkEntry.getId());
        values.put(BOOKMARK_NAME_FIELD_NAME, bookmarkEntry.getTitle());
        values.put(BOOKMARK_URL_FIELD_NAME, bookmarkEntry.getUrl());
        values.put(BOOKMARK_ICON_FILENAME_FIELD_NAME, bookmarkEntry.getIconPath());

        return values;
    }

    public static List<BookmarkEntry> cursorToBookmarks(Cursor c) {
        List<BookmarkEntry> bookmarkEntries = new ArrayList<BookmarkEntry>(c.getCount());

        // On an empty cursor isAfterLast is true at once, so the loop is skipped and an empty list
        // comes back. The cursor is left after its last row and is not closed here, so the caller
        // still owns it.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            long bookmarkId = c.getLong(BOOKMARK_ID_FIELD_NAME_IDX);
            String bookmarkName = c.getString(BOOKMARK_NAME_FIELD_NAME_IDX);
            String bookmarkUrl = c.getString(BOOKMARK_URL_FIELD_NAME_IDX);
            String bookmarkIconFileName = c.getString(BOOKMARK_ICON_FILENAME_FIELD_NAME_IDX);

            bookmarkEntries.add(new BookmarkEntry(bookmarkId, bookmarkName, bookmarkUrl, bookmarkIconFileName));

            c.moveToNext();
        }

        return bookmarkEntries;
    }
}
