/*
 * Scheduled operation that removes one bookmark row, matched by the bookmark's id, and then
 * deletes the icon file stored at the bookmark's icon path.
 */
package megabyte.tdm.db.dao;

import megabyte.tdm.bookmark.BookmarkEntry;
import megabyte.tdm.db.DatabaseHelper;
import megabyte.tdm.db.dao.common.DatabaseOperationScheduler;
import megabyte.tdm.db.dao.util.IconFileAccessor;

final class DeleteBookmarkDbOperation implements DatabaseOperationScheduler.DbOperation {
    /**
     * Static, so every instance of this operation uses this one accessor.
     */
    private static final IconFileAccessor iconFileAccessor = new IconFileAccessor();
    private BookmarkEntry bookmark;

    public DeleteBookmarkDbOperation(BookmarkEntry bookmark) {
        this.bookmark = bookmark;
    }

    @Override
    public final void execute() {
        DatabaseHelper.getInstance().getWritableDatabase().delete(
                "bookmarks",
                "bookmarkId=?",
                new String[]{Long.toString(bookmark.getId())}
        );
        // The icon is deleted even when no row matched, because the delete's row count is not
        // checked.
        iconFileAccessor.deleteIcon(bookmark.getIconPath());
    }
}
