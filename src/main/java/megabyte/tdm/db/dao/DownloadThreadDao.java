/*
 * Caches the chunk progress of each download thread, keyed by download id and thread id. Inserts,
 * chunk updates and deletions are mirrored to the downloadThreads table through this DAO's own
 * scheduler. Construction takes the DownloadDao from the registry, loads every stored thread, then
 * removes threads whose download id matches no cached download. Callers can poll isOverloaded to
 * learn whether more than 50 database operations are pending.
 */
package megabyte.tdm.db.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import megabyte.tdm.db.DaoRegistry;
import megabyte.tdm.db.DatabaseHelper;
import megabyte.tdm.db.dao.common.DatabaseOperationScheduler;
import megabyte.tdm.db.dao.common.DownloadThreadHelper;
import megabyte.tdm.db.dao.common.dbop.DeleteAllDbOperation;
import megabyte.tdm.db.dao.util.DownloadThreadInfoCache;
import megabyte.tdm.downloadmanager.model.DownloadInfo;
import megabyte.tdm.downloadmanager.model.DownloadThread;

public class DownloadThreadDao {

	//Logging
	static final String TAG = DownloadThreadDao.class.getSimpleName();

	//Threshold
	private static final int PENDING_DB_OPERATIONS_OVERLOAD_THRESHOLD = 50;

	//Table information
	private static final String TABLE_NAME = "downloadThreads";
	private static final int TABLE_VERSION = 1;


	//Database table contract
	private static final String CREATE_TABLE_SQL_CMD =
			"CREATE TABLE "+TABLE_NAME+" ("
					+"downloadId INTEGER NOT NULL,"
					+"threadId INTEGER NOT NULL,"
					+"curChunkStart INTEGER NOT NULL,"
					+"curChunkPos INTEGER NOT NULL,"
					+"chunkSize INTEGER NOT NULL,"
					+"nextChunkOffset INTEGER NOT NULL,"
					+"PRIMARY KEY (downloadId, threadId)"
					+");";

	private static final String DROP_TABLE_SQL_CMD =
			"DROP TABLE IF EXISTS "+TABLE_NAME;


	//Database semantics
	private static final String DOWNLOAD_THREAD_ID_SELECTION =
			"downloadId=? AND threadId=?";

	private static final String DOWNLOAD_ID_SELECTION =
			"downloadId=?";


	//Downloads
	private DownloadDao downloadDao;

	//DownloadThread info cache
	private DownloadThreadInfoCache downloadThreadCache = new DownloadThreadInfoCache();

	//Database scheduler
	private DatabaseOperationScheduler dbOpScheduler = new DatabaseOperationScheduler();


	/**
	 * Order matters here: the DownloadDao must already exist in the registry, and the cache must
	 * be loaded before purgeStaleThreads compares it with the downloads.
	 */
	private DownloadThreadDao() {
		//Get download dao
		downloadDao = DaoRegistry.getDownloadDao();
		//Init download thread info cache
		initDownloadThreadInfoCache();
		//Purge download threads with no corresponding download
		purgeStaleThreads();
	}

	/**
	 * True only above the threshold, so exactly 50 pending operations does not count as
	 * overloaded.
	 */
	public synchronized boolean isOverloaded() {
		return dbOpScheduler.getNumberOfPendingDatabaseOperations() > PENDING_DB_OPERATIONS_OVERLOAD_THRESHOLD;
	}

	/**
	 * A thread already in the cache is ignored, so a repeated insert schedules no second database
	 * write.
	 */
	public synchronized void insert(DownloadThread downloadThread) {
		//Insert download thread
		if(!downloadThreadCache.contains(downloadThread)) {
			//Store in cache
			downloadThreadCache.insert(downloadThread);
			//Store in database
			dbOpScheduler.addDatabaseOperation(new InsertDownloadThreadDbOperation(downloadThread));
		}
	}

	/**
	 * Unknown threads are ignored, so a chunk update never creates a row; insert must come first.
	 */
	public synchronized void updateChunks(DownloadThread downloadThread) {
		//Update chunks in cache if download thread is known
		if(downloadThreadCache.contains(downloadThread)) {
			downloadThreadCache.replace(downloadThread);
			//Store in database
			dbOpScheduler.addDatabaseOperation(new UpdateDownloadThreadChunksDbOperation(downloadThread));
		}
	}

	public synchronized boolean hasThreads(long downloadId) {
		return downloadThreadCache.hasThreads(downloadId);
	}

	public synchronized List loadAll() {
		return downloadThreadCache.getAll();
	}

	public synchronized List loadAll(long downloadId) {
		return downloadThreadCache.getByDownloadId(downloadId);
	}

	public synchronized void delete(DownloadThread downloadThread) {
		downloadThreadCache.remove(downloadThread);
		dbOpScheduler.addDatabaseOperation(new DeleteDownloadThreadDbOperation(downloadThread));
	}

	/**
	 * Removes every thread of one download from the cache and schedules a single delete covering
	 * all of them.
	 */
	public synchronized void deleteAll(long downloadId) {
		downloadThreadCache.removeByDownloadId(downloadId);
		dbOpScheduler.addDatabaseOperation(new DeleteDownloadThreadsDbOperation(downloadId));
	}

	/**
	 * Pending operations are cleared before the table-wide delete is added, leaving it as the only
	 * scheduled work.
	 */
	public synchronized void deleteAll() {
		downloadThreadCache.clear();
		dbOpScheduler.clearDatabaseOperations();
		dbOpScheduler.addDatabaseOperation(new DeleteAllDbOperation(TABLE_NAME));
	}

	private static List loadAllFromDb() {
		return DownloadThreadHelper.cursorToDownloadThreads(DatabaseHelper.getInstance().getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, null));
	}

	private void initDownloadThreadInfoCache() {
		List downloadThreads = loadAllFromDb();
		for(Object downloadThread : downloadThreads) {
			DownloadThread dt = (DownloadThread)downloadThread;
			downloadThreadCache.insert(dt);
		}
	}

	/**
	 * Download ids are gathered in a set so each stale download is deleted once. For example,
	 * three threads of a missing download 9 produce a single deleteAll(9).
	 */
	private void purgeStaleThreads() {
		List threads = loadAll();
		List downloads = downloadDao.loadAll();
		Set staleThreadsDownloadIds = new HashSet(threads.size());
		for(Object thread : threads) {
			DownloadThread dt = (DownloadThread)thread;
			DownloadInfo download = findDownloadForThread(downloads, dt);
			if(download == null) {
				staleThreadsDownloadIds.add(dt.getDownloadId());
			}
		}
		for(Object staleThreadDownloadId : staleThreadsDownloadIds) {
			deleteAll((Long)staleThreadDownloadId);
		}
	}

	/**
	 * Searches the downloads linearly by id. A null result means no download matches, which marks
	 * the thread as stale.
	 */
	private DownloadInfo findDownloadForThread(List downloads, DownloadThread thread) {
		DownloadInfo downloadForThread = null;
		for(Object download : downloads) {
			DownloadInfo downloadInfo = (DownloadInfo)download;
			if(downloadInfo.getId() == thread.getDownloadId()) {
				downloadForThread = downloadInfo;
				break;
			}
		}
		return downloadForThread;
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
	 * Recreates the table only when oldVersion is 0 or below. Positive versions keep existing
	 * rows.
	 */
	private static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		if(0 >= oldVersion) {
			//Recreate table
			dropTable(database);
			createTable(database);
		}
	}

}
