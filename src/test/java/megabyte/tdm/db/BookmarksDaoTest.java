/*
 * Stores a bookmark through BookmarksDao and follows it through loads by URL and by id, an icon
 * update, a reload from a reopened database and a delete. The DAO writes on its own thread, so row
 * counts and the icon file are polled for up to 5 s.
 */
package megabyte.tdm.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.graphics.Bitmap;

import java.io.File;
import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import megabyte.tdm.bookmark.BookmarkEntry;
import megabyte.tdm.db.dao.BookmarksDao;

@RunWith(RobolectricTestRunner.class)
public class BookmarksDaoTest {

	@Test
	public void bookmarkIsStoredWithItsIconReloadedAndDeleted() throws Exception {
		String url = "http://127.0.0.1/home";
		BookmarksDao dao = DaoRegistry.getBookmarksDao();
		BookmarkEntry entry = new BookmarkEntry("Home", url, "homeIcon", null);
		dao.insert(entry);
		// A second entry with the same URL; the asserts below expect the first title back and a
		// single row for the URL.
		dao.insert(new BookmarkEntry("Same URL", url, "otherIcon", null));
		assertEquals("Home", dao.load(url).getTitle());
		assertEquals(url, dao.load(entry.getId()).getUrl());
		awaitRows(url, 1);

		Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		dao.updateIcon(entry.getId(), icon);
		assertSame(icon, dao.load(entry.getId()).getIcon());
		// The icon file is the entry's icon name plus ".png" in the app files folder; it must
		// survive the reopen.
		File iconFile = RuntimeEnvironment.getApplication().getFileStreamPath("homeIcon.png");

		// A new DAO built after the database is closed, so what it returns comes from the stored
		// rows.
		BookmarksDao reopened = reopen();
		assertEquals(1, reopened.loadAll().size());
		assertEquals("Home", reopened.load(url).getTitle());
		assertTrue(iconFile.exists());

		reopened.delete(reopened.load(url));
		assertNull(reopened.load(url));
		awaitRows(url, 0);
		// Up to 250 tries of 20 ms, 5 s in all, for the delete to remove the icon file.
		for (int i = 0; i < 250 && iconFile.exists(); i++) {
			Thread.sleep(20);
		}
		assertFalse(iconFile.exists());
	}

	/** The DAO writes on its own thread: wait for the row count. */
	private static void awaitRows(String url, long expected) throws InterruptedException {
		// Starts at -1 so the loop queries at least once even when the expected count is 0.
		long rows = -1;
		for (int i = 0; i < 250 && rows != expected; i++) {
			Thread.sleep(20);
			rows = DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance().getReadableDatabase(), "bookmarks",
					"bookmarkUrl=?", new String[] { url });
		}
		assertEquals(expected, rows);
	}

	/** Closes the database and builds a new DAO, which loads its rows as DaoRegistry does. */
	private static BookmarksDao reopen() throws Exception {
		DatabaseHelper.getInstance().close();
		Constructor<BookmarksDao> constructor = BookmarksDao.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}
}
