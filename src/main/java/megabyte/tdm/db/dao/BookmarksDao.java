/*
 * Keeps all bookmarks in an in-memory cache filled from the bookmarks table at construction, and
 * answers every read from that cache. Each change is mirrored to the database by handing an
 * operation to the scheduler. Ids are allocated in memory, starting one above the highest loaded
 * id. Public methods are synchronized on the instance, so operations are added in the same order
 * as the cache changes they mirror.
 */
package megabyte.tdm.db.dao;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import megabyte.tdm.bookmark.BookmarkEntry;
import megabyte.tdm.db.DatabaseHelper;
import megabyte.tdm.db.dao.common.BookmarksHelper;
import megabyte.tdm.db.dao.common.DatabaseOperationScheduler;
import megabyte.tdm.db.dao.util.BookmarkCache;

public class BookmarksDao {

	//Logging
	private static final String TAG = BookmarksDao.class.getSimpleName();

	//Table information
	private static final String TABLE_NAME = "bookmarks";
	private static final int TABLE_VERSION = 2;


	//Database table contract
	private static final String CREATE_TABLE_SQL_CMD =
			"CREATE TABLE "+TABLE_NAME+" ("
					+"bookmarkId INTEGER PRIMARY KEY,"
					+"bookmarkName TEXT NOT NULL,"
					+"bookmarkUrl TEXT NOT NULL,"
					+"bookmarkIconFileName TEXT NOT NULL"
					+");";

	private static final String DROP_TABLE_SQL_CMD =
			"DROP TABLE IF EXISTS "+TABLE_NAME;


	//Cache
	private BookmarkCache bookmarkCache = new BookmarkCache();

	//Database scheduler
	private DatabaseOperationScheduler dbOpScheduler = new DatabaseOperationScheduler();

	//Allocation
	private static long currentFreeBookmarkId = 0L;


	/**
	 * Reads the table through DatabaseHelper, so the database must be openable when the registry
	 * builds this DAO. The cache must be filled before the id counter is derived from it.
	 */
	private BookmarksDao() {
		//Init bookmarks cache
		initBookmarksCache();
		//Init free bookmark id
		setCurrentFreeBookmarkId();
	}

	/**
	 * A bookmark whose URL is already cached is ignored and gets no id. Otherwise it takes the
	 * next id, and the scheduled insert holds its own copy of the bookmark.
	 */
	public synchronized void insert(BookmarkEntry bookmark) {
		//Insert bookmark
		if(!bookmarkCache.containsBookmarkWithSameUrl(bookmark)) {
			//Assign id on allocation
			bookmark.setId(allocBookmarkId());
			//Store in cache
			bookmarkCache.insert(bookmark);
			//Store in database
			dbOpScheduler.addDatabaseOperation(new InsertBookmarkDbOperation(bookmark.copy()));
		}
	}

	/**
	 * Unknown ids are ignored. The icon operation is built from the cached entry after its icon
	 * has been set.
	 */
	public synchronized void updateIcon(long bookmarkId, Bitmap icon) {
		if(bookmarkCache.contains(bookmarkId)) {
			//Update cache
			bookmarkCache.updateIcon(bookmarkId, icon);
			//Update database
			dbOpScheduler.addDatabaseOperation(new SaveBookmarkIconDbOperation(bookmarkCache.getById(bookmarkId)));
		}
	}

	public synchronized BookmarkEntry load(long bookmarkId) {
		return bookmarkCache.getById(bookmarkId);
	}

	public synchronized BookmarkEntry load(String bookmarkUrl) {
		return bookmarkCache.getByUrl(bookmarkUrl);
	}

	public synchronized List loadAll() {
		return bookmarkCache.getAll();
	}

	public synchronized void delete(BookmarkEntry bookmark) {
		bookmarkCache.remove(bookmark);
		dbOpScheduler.addDatabaseOperation(new DeleteBookmarkDbOperation(bookmark));
	}

	private void initBookmarksCache() {
		List bookmarks = loadAllFromDb();
		for(Object bookmark : bookmarks) {
			BookmarkEntry bookmarkEntry = (BookmarkEntry)bookmark;
			bookmarkCache.insert(bookmarkEntry);
		}
	}

	private void setCurrentFreeBookmarkId() {
		Set bookmarkIds = bookmarkCache.getAllBookmarkIds();
		// The next id is one past the highest loaded id, so ids {0, 3, 7} give 8. An empty table
		// starts at 0.
		currentFreeBookmarkId = bookmarkIds.isEmpty() ? (0L) : (((Long)Collections.max(bookmarkIds))+1L);
	}

	private long allocBookmarkId() {
		return currentFreeBookmarkId++;
	}

	private List loadAllFromDb() {
		return BookmarksHelper.cursorToBookmarks(DatabaseHelper.getInstance().getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, null));
	}

	private static void createTable(SQLiteDatabase database) {
		database.execSQL(CREATE_TABLE_SQL_CMD);
	}

	private static void dropTable(SQLiteDatabase database) {
		database.execSQL(DROP_TABLE_SQL_CMD);
	}

	private static void onCreate(SQLiteDatabase database) {
		createTable(database);
	}

	/**
	 * A database older than table version 2 loses its bookmarks because the table is dropped and
	 * recreated; upgrading from 1 is such a case. Versions 2 and above keep the table.
	 */
	private static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		if(TABLE_VERSION > oldVersion) {
			//Recreate table
			dropTable(database);
			createTable(database);
		}
	}

}
