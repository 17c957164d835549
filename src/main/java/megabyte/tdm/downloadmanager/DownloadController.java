/*
 * Turns app, network, battery, notification and user events into intents that start
 * DownloadService, each tagged with an action string from IntentActions. Per-download commands
 * send only the download id under "DOWNLOAD_ID_PARAM". A new download first gets a target path:
 * the URL is sanitized into a file name, the download root is created, and a unique path is
 * resolved before the start request carries "FILE_PATH" and "DOWNLOAD_URL_PARAM". Apart from
 * getAllDownloads, which reads the DAO directly, each public method only sends an intent and
 * returns nothing. Analytics counters are bumped on start, on retry and when a failed download is
 * removed.
 */
package megabyte.tdm.downloadmanager;

import static megabyte.tdm.downloadmanager.IntentActions.*;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.IOException;
import java.util.List;

import megabyte.tdm.DownloadManagerApplication;
import megabyte.tdm.db.DaoRegistry;
import megabyte.tdm.db.dao.DownloadDao;
import megabyte.tdm.downloadmanager.model.DownloadInfo;
import megabyte.tdm.settings.AppSettings;
import megabyte.tdm.util.Analytics;
import megabyte.tdm.util.FileNameSanitizer;
import megabyte.tdm.util.FileUtils;
import megabyte.tdm.util.UrlUtils;

/**
 * Kind-of facade to Download Service
 */
public class DownloadController {
    private final static String TAG = DownloadController.class.getSimpleName();

    private final Context context;
    private final DownloadDao downloadDao;
    
    /**
     * Both dependencies come from process-wide singletons, so a controller can be created anywhere
     * without arguments.
     */
    public DownloadController() {
    	this.downloadDao = DaoRegistry.getDownloadDao();
    	this.context = DownloadManagerApplication.getInstance();
	}
    
    /////////////////////////////////////////////////////////////
    // APPLICATION AND CONNECTIVITY EVENTS

    /**
     * Notifies the download service that the application has started
     */
    public final void onApplicationStart() {
		// Each intent names DownloadService explicitly and has no data URI, so only that service
		// receives it and the action string alone selects the handling.
		context.startService(new Intent(ACTION_ON_APPLICATION_START, null, context, DownloadService.class));
	}    

    /**
     * Notifies the download service that the application entered the foreground
     */
    public final void onApplicationEnterForeground() {
    	context.startService(new Intent(ACTION_ON_APPLICATION_ENTER_FOREGROUND, null, context, DownloadService.class));
	}

    /**
     * Notifies the download service of new download scheduler settings
     */
	public final void onDownloadScheduleNewSettings() {
		context.startService(new Intent(ACTION_DOWNLOAD_SCHEDULE_NEW_SETTINGS_IND, null, context, DownloadService.class));		
	}

	///////////////////////////////////////////////////////////////////////////////////
	// NETWORK AND BATTERY EVENTS
	
	public final void onConnectivityChange() {
		context.startService(new Intent(ACTION_CONNECTIVITY_CHANGE_IND, null, context, DownloadService.class));		
	}
	
	public final void onConnectivityNewSettings() {
		context.startService(new Intent(ACTION_CONNECTIVITY_NEW_SETTINGS_IND, null, context, DownloadService.class));		
	}
	
	public final void onChargerStateChange(boolean plugged) {
		Intent intent = new Intent(ACTION_BATTERY_CHARGER_STATE_CHANGE_IND, null, context, DownloadService.class);
		// The service must read the plugged state as a boolean extra under this same key.
		intent.putExtra("IS_CHARGER_PLUGGED_PARAM", plugged);
		context.startService(intent);		
	}

	public final void onBatteryNewSettings() {
		context.startService(new Intent(ACTION_BATTERY_NEW_SETTINGS_IND, null, context, DownloadService.class));		
	}

	//////////////////////////////////////////////////////////////
	// NOTIFICATION EVENTS
	
	public final void onNotificationsNewSettings() {
		context.startService(new Intent(ACTION_NOTIFICATIONS_NEW_SETTINGS_IND, null, context, DownloadService.class));		
	}

	//////////////////////////////////////////////////////////////
	// DOWNLOADS INTERFACE
	
	/**
	 * Start download for a new download url
	 * @param downloadUrl
	 */
	public final void startDownload(String downloadUrl) {
		// The whole URL is sanitized into the file name; name collisions are handled later, in
		// startDownloadToPath.
		String fileName = FileNameSanitizer.sanitizeFileName(downloadUrl);
		startDownloadToPath(fileName, downloadUrl);
	}

	/**
	 * Start download for a new download url and provided file name
	 * @param downloadUrl
	 */
	public final void startDownloadToPath(String fileName, String downloadUrl) {

		String path = AppSettings.getDownloadDirectoryRoot();
		//TODO create directories in another classs?
		File dir = new File(path);
		// mkdirs also returns false when the directory already exists, so its result is not used
		// for any decision.
		dir.mkdirs(); //TODO don't worry about result

		// path changes here from the directory to the full file path sent to the service.
		path = resolveFilePath(path, fileName);

		Intent intent = new Intent(ACTION_START_DOWNLOAD_REQ, null, context, DownloadService.class);
		intent.putExtra("FILE_PATH", path);
		intent.putExtra("DOWNLOAD_URL_PARAM", downloadUrl);
		context.startService(intent);
		
		//Analytics
		Analytics.trackDownloadStartPerHost(UrlUtils.getHost(downloadUrl));
	}
	
	/**
	 * Applies a unique file name, created from fileName param, if corresponding file already exists in dir
	 * @param dir
	 * @param fileName
	 * @return
	 */
	private static String resolveFilePath(String dir, String fileName) {
		// Asks FileUtils for a file name in dir that does not clash with an existing file, derived
		// from fileName.
		try {
			return FileUtils.uniqueFile(dir, fileName).getAbsolutePath();
		} catch (IOException e) {
			// If that lookup throws, the plain dir plus separator plus fileName is used, without
			// checking for an existing file.
			return dir + FileUtils.SEPARATOR + fileName;
		}
	}
	
    public final void restartDownload(DownloadInfo downloadInfo) {
        // A restart always counts as a retry for analytics.
        context.startService(createDownloadIntent(ACTION_RESTART_DOWNLOAD_REQ, downloadInfo.getId()));
        trackRetry(downloadInfo);
    }

    public final void pauseDownload(DownloadInfo downloadInfo) {
        context.startService(createDownloadIntent(ACTION_PAUSE_DOWNLOAD_REQ, downloadInfo.getId()));
    }

    public final void resumeDownload(DownloadInfo downloadInfo) {
        context.startService(createDownloadIntent(ACTION_RESUME_DOWNLOAD_REQ, downloadInfo.getId()));
        // Only resuming a failed download counts as a retry; resuming a paused one records
        // nothing.
        if (downloadInfo.isFailed()) {
            trackRetry(downloadInfo);
        }
    }

    public final void removeDownload(DownloadInfo downloadInfo) {
        context.startService(createDownloadIntent(ACTION_REMOVE_DOWNLOAD_REQ, downloadInfo.getId()));
        // Removing a failed download records one more fail for its host, because no retry will
        // follow.
        if (downloadInfo.isFailed()) {
            Analytics.trackDownloadFailPerHost(UrlUtils.getHost(downloadInfo.getUrl()));
        }
    }

    public final List<DownloadInfo> getAllDownloads() {
        return downloadDao.loadAll();
    }

    /**
     * Shared builder for the per-download commands; the id goes in as a long extra, so the service
     * must read it as a long.
     */
    private Intent createDownloadIntent(String action, long downloadId) {
        Intent intent = new Intent(action, null, context, DownloadService.class);
        intent.putExtra("DOWNLOAD_ID_PARAM", downloadId);

        return intent;
    }

    /**
     * Records both a start and a fail for the host, so a retry counts the earlier attempt as
     * failed plus a new attempt.
     */
    private static void trackRetry(DownloadInfo downloadInfo) {
        Analytics.trackDownloadStartPerHost(UrlUtils.getHost(downloadInfo.getUrl()));
        Analytics.trackDownloadFailPerHost(UrlUtils.getHost(downloadInfo.getUrl()));
    }
}
