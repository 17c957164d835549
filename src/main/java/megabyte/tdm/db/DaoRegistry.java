/*
 * Holds one instance of each DAO, built once when the class is initialized and handed out by
 * static getters. Each instance comes from its private no-argument constructor through reflection.
 * A failure there surfaces as a RuntimeException during class initialization.
 */
package megabyte.tdm.db;

import java.lang.reflect.Constructor;

import megabyte.tdm.db.dao.BookmarksDao;
import megabyte.tdm.db.dao.DownloadDao;
import megabyte.tdm.db.dao.DownloadThreadDao;
import megabyte.tdm.db.dao.TorrentRemoveOperationDao;
import megabyte.tdm.db.dao.TorrentUnresolvedMetaDataDao;

public final class DaoRegistry {

	//Dao instances
	private static final DownloadDao downloadDao;
	private static final DownloadThreadDao downloadThreadDao;
	private static final BookmarksDao bookmarksDao;
	private static final TorrentUnresolvedMetaDataDao torrentUnresolvedMetaDataDao;
	private static final TorrentRemoveOperationDao torrentRemoveOperationDao;
	

	//Initialize DAOs
	static {
		// DownloadDao must be built first, because the DownloadThreadDao constructor reads it back
		// through getDownloadDao and would get null if these lines were swapped.
		downloadDao = (DownloadDao)createDao(DownloadDao.class);
		downloadThreadDao = (DownloadThreadDao)createDao(DownloadThreadDao.class);
		bookmarksDao = (BookmarksDao)createDao(BookmarksDao.class);
		torrentUnresolvedMetaDataDao = (TorrentUnresolvedMetaDataDao)createDao(TorrentUnresolvedMetaDataDao.class);
		torrentRemoveOperationDao = (TorrentRemoveOperationDao)createDao(TorrentRemoveOperationDao.class);
	}


	public static DownloadDao getDownloadDao() {
		return downloadDao;
	}

	public static DownloadThreadDao getDownloadThreadDao() {
		return downloadThreadDao;
	}

	public static BookmarksDao getBookmarksDao() {
		return bookmarksDao;
	}

	public static TorrentUnresolvedMetaDataDao getTorrentUnresolvedMetaDataDao() {
		return torrentUnresolvedMetaDataDao;
	}

	public static TorrentRemoveOperationDao getTorrentRemoveOperationDao() {
		return torrentRemoveOperationDao;
	}

	@SuppressWarnings("unchecked")
	private static Object createDao(Class daoClass) {
		try {
			//DAO constructors are private, so instantiate them via reflection
			Constructor constructor = daoClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch(Exception ex) {
			throw new RuntimeException("Unable to create DAO, because of exception", ex);
		}
	}

}
