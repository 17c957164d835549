/*
 * Holds every download in a HashMap keyed by id, filled from the downloads table when the registry
 * builds this DAO, and serves all reads from that map. Each change updates the cached entry first
 * and then hands a matching insert, update or delete operation to the scheduler. Download speed is
 * the exception and lives only in memory. The load methods return copies, so a caller's edits
 * reach the cache only through an update call. Ids come from an in-memory counter seeded one above
 * the highest stored id.
 */
package megabyte.tdm.db.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import megabyte.tdm.db.DaoRegistry;
import megabyte.tdm.db.DatabaseHelper;
import megabyte.tdm.db.dao.common.DatabaseOperationScheduler;
import megabyte.tdm.db.dao.common.DownloadHelper;
import megabyte.tdm.downloadmanager.model.DownloadInfo;

public class DownloadDao {

	//Logging
	private static final String TAG = DownloadDao.class.getSimpleName();

	//Table information
	private static final String TABLE_NAME = "downloads";
	private static final int TABLE_VERSION = 1;


	//Database table contract
	private static final String CREATE_TABLE_SQL_CMD =
			"CREATE TABLE "+TABLE_NAME+" ("
					+"downloadId INTEGER PRIMARY KEY,"
					+"filepath TEXT NOT NULL,"
					+"url TEXT NOT NULL,"
					+"bytesDownloaded INTEGER NOT NULL,"
					+"fileSize INTEGER NOT NULL,"
					+"status INTEGER NOT NULL,"
					+"errorReason INTEGER NOT NULL"
					+");";

	private static final String DROP_TABLE_SQL_CMD =
			"DROP TABLE IF EXISTS "+TABLE_NAME;


	//DownloadInfo cache
	private Map downloadCache = new HashMap();

	//Database scheduler
	private DatabaseOperationScheduler dbOpScheduler = new DatabaseOperationScheduler();

	//Allocation
	private static long currentFreeDownloadId = 0L;


	private DownloadDao() {
		//Init download cache
		initDownloadCache();
		//Init free download id
		setCurrentFreeDownloadId();
	}

	/**
	 * The caller's object receives the new id. The cache and the scheduled insert share a separate
	 * copy, so later changes to the caller's object touch neither.
	 */
	public synchronized void insert(DownloadInfo download) {
		//Assign id on allocation
		download.setId(allocDownloadId());
		//Store in cache
		DownloadInfo downloadCopy = download.copy();
		downloadCache.put(download.getId(), downloadCopy);
		//Store in database
		dbOpScheduler.addDatabaseOperation(new InsertDownloadDbOperation(downloadCopy));
	}

	/**
	 * Picks error reason 1000 when the new status is 16 and 0 for any other status, then hands off
	 * to the three-argument form.
	 */
	public synchronized void updateStatus(long downloadId, int newStatus) {
		//Determine error reason
		final int errorReason = (newStatus == 16) ? 1000 : 0;
		//Update status
		updateStatus(downloadId, newStatus, errorReason);
	}

	/**
	 * Ids not in the cache are ignored and schedule nothing. Otherwise the cached entry is changed
	 * in place.
	 */
	public synchronized void updateStatus(long downloadId, int newStatus, int errorReason) {
		//Update cache
		DownloadInfo download = (DownloadInfo)downloadCache.get(downloadId);
		if(download != null) {
			download.setStatus(newStatus, errorReason);
			//Update database
			dbOpScheduler.addDatabaseOperation(new UpdateDownloadStatusDbOperation(downloadId, newStatus, errorReason));
		}
	}

	public synchronized void updateFilePath(long downloadId, String filepath) {
		//Update cache
		DownloadInfo download = (DownloadInfo)downloadCache.get(downloadId);
		if(download != null) {
			download.setFilePath(filepath);
			//Update database
			dbOpScheduler.addDatabaseOperation(new UpdateDownloadFilePathDbOperation(downloadId, filepath));
		}
	}

	public synchronized void updateFileSize(long downloadId, long fileSize) {
		//Update cache
		DownloadInfo download = (DownloadInfo)downloadCache.get(downloadId);
		if(download != null) {
			download.setFileSize(fileSize);
			//Update database
			dbOpScheduler.addDatabaseOperation(new UpdateDownloadFileSizeDbOperation(downloadId, fileSize));
		}
	}

	public synchronized void updateBytesDownloaded(long downloadId, long bytesDownloaded) {
		//Update cache
		DownloadInfo download = (DownloadInfo)downloadCache.get(downloadId);
		if(download != null) {
			download.setBytesDownloaded(bytesDownloaded);
			//Update database
			dbOpScheduler.addDatabaseOperation(new UpdateDownloadedBytesDbOperation(downloadId, bytesDownloaded));
		}
	}

	/**
	 * Speed is kept only in the cached entry. No database operation is scheduled, and the table
	 * has no column for it.
	 */
	public synchronized void updateDownloadSpeed(long downloadId, long newDownloadSpeed) {
		//Update cache
		DownloadInfo download = (DownloadInfo)downloadCache.get(downloadId);
		if(download != null) {
			download.setDownloadSpeed(newDownloadSpeed);
		}
	}

	public synchronized boolean contains(long downloadId) {
		return downloadCache.containsKey(downloadId);
	}

	/**
	 * Scans the cache linearly, comparing URLs with equals, and stops at the first match.
	 */
	public synchronized boolean contains(String url) {
		boolean exists = false;
		for(Object data : downloadCache.values()) {
			DownloadInfo download = (DownloadInfo)data;
			if(download.getUrl().equals(url)) {
				exists = true;
				break;
			}
		}
		return exists;
	}

	/**
	 * Throws DownloadNotFound for unknown ids instead of returning null. The result is a copy.
	 */
	public synchronized DownloadInfo load(long downloadId) {
		if(!downloadCache.containsKey(downloadId)) {
			throw new DownloadNotFound();
		}
		return ((DownloadInfo)downloadCache.get(downloadId)).copy();
	}

	/**
	 * Returns a copy of the first download with an equal URL in HashMap iteration order, which is
	 * unspecified when several downloads share a URL.
	 */
	public synchronized DownloadInfo load(String url) {
		for(Object data : downloadCache.values()) {
			DownloadInfo download = (DownloadInfo)data;
			if(download.getUrl().equals(url)) {
				return download.copy();
			}
		}
		throw new DownloadNotFound();
	}

	/**
	 * Keeps only downloads whose status matches the argument exactly, and returns an empty list
	 * when none match.
	 */
	public synchronized List loadAll(int status) {
		Collection values = downloadCache.values();
		List downloads = new ArrayList(values.size());
		for(Object value : values) {
			DownloadInfo download = (DownloadInfo)value;
			if(download.getStatus() == status) {
				downloads.add(download.copy());
			}
		}
		return downloads;
	}

	public synchronized List loadAll() {
		Collection values = downloadCache.values();
		List downloads = new ArrayList(values.size());
		for(Object value : values) {
			downloads.add(((DownloadInfo)value).copy());
		}
		return downloads;
	}

	/**
	 * True when the download is non-null and either its size is 0 or DownloadThreadDao already has
	 * threads for its id. For example, a 500-byte download with no threads gives false.
	 */
	public synchronized boolean canBePausedAndResumed(DownloadInfo download) {
		return download != null && //download is valid
				(download.getFileSize() == 0 || //download has unknown file size
						DaoRegistry.getDownloadThreadDao().hasThreads(download.getId())); //download has been segmented into download threads already
	}

	/**
	 * Unknown ids map to null and so return false.
	 */
	public synchronized boolean canBePausedAndResumed(long downloadId) {
		return canBePausedAndResumed((DownloadInfo)downloadCache.get(downloadId));
	}

	public synchronized void delete(long downloadId) {
		downloadCache.remove(downloadId);
		dbOpScheduler.addDatabaseOperation(new DeleteDownloadDbOperation(downloadId));
	}

	public synchronized void delete(DownloadInfo download) {
		delete(download.getId());
	}

	/**
	 * Pending operations are cleared first, so the delete-all is the only scheduled work left for
	 * this DAO.
	 */
	public synchronized void deleteAll() {
		downloadCache.clear();
		dbOpScheduler.clearDatabaseOperations();
		dbOpScheduler.addDatabaseOperation(new DeleteAllDownloadsDbOperation());
	}

	private void initDownloadCache() {
		List downloads = loadAllFromDb();
		for(Object download : downloads) {
			DownloadInfo downloadInfo = (DownloadInfo)download;
			// Objects read from the database go into the cache directly, without copying.
			downloadCache.put(downloadInfo.getId(), downloadInfo);
		}
	}

	private List loadAllFromDb() {
		return DownloadHelper.cursorToDownloads(DatabaseHelper.getInstance().getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, null));
	}

	private void setCurrentFreeDownloadId() {
		Set downloadIds = downloadCache.keySet();
		// Keys are boxed Long ids, and the next id is the highest plus one: {2, 5} gives 6, and an
		// empty cache gives 0.
		currentFreeDownloadId = downloadIds.isEmpty() ? (0L) : (((Long)Collections.max(downloadIds))+1L);
	}

	private long allocDownloadId() {
		return currentFreeDownloadId++;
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
	 * Drops and recreates the table only when oldVersion is 0 or below. Any positive old version
	 * leaves the data in place.
	 */
	private static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		if(0 >= oldVersion) {
			//Recreate table
			dropTable(database);
			createTable(database);
		}
	}


	/**
	 * Unchecked exception that both load methods throw when no cached download matches.
	 */
	public static class DownloadNotFound extends RuntimeException {

		private static final long serialVersionUID = 1L;

	}

}
