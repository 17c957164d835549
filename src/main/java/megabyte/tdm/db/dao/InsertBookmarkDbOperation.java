/*
 * Scheduled operation that inserts a bookmark row built from the entry and writes the bookmark's
 * icon to its icon path only when that insert succeeds.
 */
package megabyte.tdm.db.dao;

import megabyte.tdm.bookmark.BookmarkEntry;
import megabyte.tdm.db.DatabaseHelper;
import megabyte.tdm.db.dao.common.BookmarksHelper;
import megabyte.tdm.db.dao.common.DatabaseOperationScheduler;
import megabyte.tdm.db.dao.util.IconFileAccessor;

final class InsertBookmarkDbOperation implements DatabaseOperationScheduler.DbOperation {
    private BookmarkEntry bookmark;

    public InsertBookmarkDbOperation(BookmarkEntry bookmark) {
        this.bookmark = bookmark;
    }

    @Override
    public final void execute() {
        long result = DatabaseHelper.getInstance().getWritableDatabase().insert(
                "bookmarks",
                null,
                BookmarksHelper.bookmarkToContentValues(bookmark)
        );
        // insert returns -1 on failure, and skipping the save in that case avoids an icon file
        // with no bookmark row.
        if (result != -1) {
            (new IconFileAccessor()).saveIcon(bookmark.getIconPath(), bookmark.getIcon());
        }
    }
}
