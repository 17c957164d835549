/*
 * Names the DAO classes whose private static onCreate and onUpgrade hooks the database helper
 * runs. Each constant resolves to the class megabyte.tdm.db.dao plus its name.
 */
package megabyte.tdm.db;

import java.util.ArrayList;
import java.util.List;

public enum DaoClasses {

	//DAO classes
	DownloadDao,
	DownloadThreadDao,
	BookmarksDao,
	TorrentUnresolvedMetaDataDao,
	TorrentRemoveOperationDao;


	//Ensure the DAO package used in listDaoClasses() is available
	static {
		if(Package.getPackage("megabyte.tdm.db.dao") == null)
			throw new RuntimeException("Unable to locate package megabyte.tdm.db.dao");
	}


	/**
	 * Classes come back in constant order, which sets the order of table creation and upgrade. Any
	 * name with no matching class makes the whole call throw.
	 */
	public static List listDaoClasses() {
		try {
			DaoClasses[] daos = DaoClasses.values();
			List classes = new ArrayList(daos.length);
			for(DaoClasses dao : daos) {
				Class daoClass = Class.forName("megabyte.tdm.db.dao."+dao.name());
				classes.add(daoClass);
			}
			return classes;
		} catch(Exception ex) {
			throw new RuntimeException("Unable to load DAO list, because of exception", ex);
		}
	}

}
