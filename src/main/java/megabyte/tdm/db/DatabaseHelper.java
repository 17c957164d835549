/*
 * Opens the dm.db SQLite database at version 4 and leaves schema creation and upgrades to the DAO
 * classes. onCreate and onUpgrade walk DaoClasses.listDaoClasses() in enum order and call each
 * DAO's private static hook of the same name by reflection, so each DAO manages its own table. One
 * writable handle is cached in a static field and returned for both read and write requests until
 * close() clears it.
 */
package megabyte.tdm.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Method;
import java.util.List;

import megabyte.tdm.DownloadManagerApplication;

public class DatabaseHelper extends SQLiteOpenHelper {

	//Logging
	private static final String TAG = DatabaseHelper.class.getSimpleName();

	private static final String DATABASE_NAME = "dm.db";
	private static final int DATABASE_VERSION = 4;


	//Reflection
	private static final Class[] upgradeParamTypes = new Class[] { SQLiteDatabase.class, int.class, int.class };
	private static final Class[] createParamTypes = new Class[] { SQLiteDatabase.class };

	//Singleton
	private static DatabaseHelper instance = null;


	//Persistent database handle
	private static SQLiteDatabase writableDatabase = null;


	public DatabaseHelper() {
		super(DownloadManagerApplication.getInstance(), DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static DatabaseHelper getInstance() {
		if(instance == null) {
			//Not thread safe
			instance = new DatabaseHelper();
		}
		return instance;
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		if(writableDatabase == null) {
			writableDatabase = super.getWritableDatabase();
		}
		return writableDatabase;
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		return getWritableDatabase();
	}

	@Override
	public void close() {
		super.close();
		//Not thread safe
		writableDatabase = null;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		for(Object daoClass : DaoClasses.listDaoClasses()) {
			Class dao = (Class)daoClass;
			invokeDaoStatic(dao, "onCreate", createParamTypes, new Object[] { database });
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		for(Object daoClass : DaoClasses.listDaoClasses()) {
			Class dao = (Class)daoClass;
			invokeDaoStatic(dao, "onUpgrade", upgradeParamTypes, new Object[] { database, oldVersion, newVersion });
		}
	}

	private static void invokeDaoStatic(Class dao, String method, Class[] paramTypes, Object[] parameters) {
		try {
			// The private static hook must be declared on the DAO itself with exactly these
			// parameter types, or creation or upgrade fails with a RuntimeException.
			Method daoMethod = dao.getDeclaredMethod(method, paramTypes);
			daoMethod.setAccessible(true);
			daoMethod.invoke(null, parameters);
		} catch(Exception ex) {
			throw new RuntimeException("Unable to create table via "+dao.getName()+" DAO, because of exception", ex);
		}
	}

}
