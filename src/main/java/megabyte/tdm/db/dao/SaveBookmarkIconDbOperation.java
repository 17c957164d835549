/*
 * Scheduled operation that only writes a bookmark's icon to its icon path through a new icon file
 * accessor; no database table is touched.
 */
package megabyte.tdm.db.dao;

import megabyte.tdm.bookmark.BookmarkEntry;
import megabyte.tdm.db.dao.common.DatabaseOperationScheduler;
import megabyte.tdm.db.dao.util.IconFileAccessor;

final class SaveBookmarkIconDbOperation implements DatabaseOperationScheduler.DbOperation {
    private BookmarkEntry bookmark;

    public SaveBookmarkIconDbOperation(BookmarkEntry bookmark) {
        this.bookmark = bookmark;
    }

    @Override
    public final void execute() {
        (new IconFileAccessor()).saveIcon(bookmark.getIconPath(), bookmark.getIcon());
    }
}
