/*
 * Reads and writes the app's settings, as static methods over the shared preferences held by
 * DownloadManagerApplication. Each getter pairs a preference key with a default. Enum settings
 * parse the stored constant name and fall back on any exception, and numbers are stored as text
 * and parsed. The private helpers return the default whenever reading fails. Setters write one key
 * and commit synchronously. Loading the class works out the default download directory and writes
 * the effective value back, so that key normally holds a value afterwards.
 */
package megabyte.tdm.settings;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import megabyte.tdm.DownloadManagerApplication;
import megabyte.tdm.torrentmanager.EncryptionPolicy;
import megabyte.tdm.torrentmanager.ProxyType;
import megabyte.tdm.util.FileUtils;
import megabyte.tdm.util.StorageUtils;
import megabyte.tdm.util.UrlUtils;

public class AppSettings {
	
	private static final String TAG = AppSettings.class.getSimpleName();
	
	/**
	 * Computed once in the static block below and used as the fallback for the download directory
	 * key.
	 */
	private static final String DEFAULT_DIRECTORY;
	
	static {
		String storagePath = StorageUtils.getStoragePath();
		// Outside the app's own data folder downloads go into a "Download Manager" subfolder;
		// inside it the storage path itself is used.
		DEFAULT_DIRECTORY = !StorageUtils.isInAppDataDir(storagePath)
				? new File(storagePath, "Download Manager").getAbsolutePath()
						: storagePath;
		// Must run after DEFAULT_DIRECTORY is assigned, since getDownloadDirectoryRoot falls back
		// to it; writing the result back stores the default the first time the class loads and
		// rewrites an existing value unchanged afterwards.
		setDownloadDirectoryRoot(getDownloadDirectoryRoot()); // set default or existing value
	}
	
	/**
	 * valueOf needs the exact constant name, so the empty default, a missing key or text like
	 * "light" throws IllegalArgumentException and LIGHT is returned; a non-string stored under the
	 * key throws ClassCastException and lands in the same catch. The other enum getters below
	 * follow this pattern with their own defaults.
	 */
	public static Theme getTheme() {
		try {
			return Theme.valueOf(DownloadManagerApplication.getInstance().getPreferences().getString("theme", ""));
		}catch(Exception e) {
			return Theme.LIGHT;
		}
	}
	
	public static StartupScreen getStartupScreen() {
		try {
			return StartupScreen.valueOf(DownloadManagerApplication.getInstance().getPreferences().getString("startupScreen", ""));
		}catch(Exception e) {
			return StartupScreen.DOWNLOAD_MANAGER;
		}
	}
	
	public static String getWebBrowserHomePage() {
		// Only the check sees the address lower-cased, so a path or query keeps its case.
		String homePage = getStringSetting("webBrowserHomePage", "http://www.google.com");
		if(!UrlUtils.hasProtocol(homePage.toLowerCase()))
			homePage = "http://" + homePage;
		return homePage;
	}
	
	public static WebBackButtonAction getWebBrowserBackButtonAction() {
		try {
			return WebBackButtonAction.valueOf(DownloadManagerApplication.getInstance().getPreferences().getString("webBrowserBackButtonAction", ""));
		}catch(Exception e) {
			return WebBackButtonAction.PAGE_BACK;
		}
	}
	
	public static String getWebBrowserUserAgent() {
		return getStringSetting("webBrowserUserAgent", "DEFAULT");
	}
	
	/**
	 * True both when the key is unset and when it holds exactly "DEFAULT"; the comparison is
	 * case-sensitive, so "default" counts as a custom agent.
	 */
	public static boolean isDefaultUserAgent() {
		return getStringSetting("webBrowserUserAgent", "DEFAULT").equals("DEFAULT");
	}
	
	public static FileManagerBackAction getFileManagerBackButtonAction() {
		try {
			return FileManagerBackAction.valueOf(DownloadManagerApplication.getInstance().getPreferences().getString("fileManagerBackButtonAction", ""));
		}catch(Exception e) {
			return FileManagerBackAction.SHOW_MENU_DRAWER;
		}
	}
	
	public static FileOverrideHandling getFileManagerOverrideHandling() {
		try {
			return FileOverrideHandling.valueOf(DownloadManagerApplication.getInstance().getPreferences().getString("fileManagerOverrideHandling", ""));
		}catch(Exception e) {
			return FileOverrideHandling.GENERATE_UNIQUE_FILENAME;
		}
	}
	
	public static boolean isFileManagerConfirmDelete() {
		return getBooleanSetting("fileManagerConfirmDelete", true);
	}
	
	public static boolean isFileManagerShowCurrentFilePath() {
		return getBooleanSetting("fileManagerShowCurrentFilePath", true);
	}
	
	public static boolean isFileManagerShowThumbnails() {
		return getBooleanSetting("fileManagerShowThumbnails", true);
	}
	
	public static boolean isFileManagerShowHiddenFiles() {
		return getBooleanSetting("fileManagerShowHiddenFiles", false);
	}
	
	public static boolean isFileManagerUpdateGallery() {
		return getBooleanSetting("fileManagerUpdateGallery", true);
	}
	
	public static int getMaxParallelDownloads() {
		return getIntSetting("maxParallelDownloads", "2");
	}
	
	public static int getMaxConnectionsPerDownload() {
		return getIntSetting("maxConnectionsPerDownload", "12");
	}
	
	public static int getLowBatteryThreshold() {
		return getIntSetting("lowBatteryThreshold", "30");
	}
	
	public static boolean isShowDownloadEnqueuedMsg() {
		return getBooleanSetting("showDownloadEnqueuedMsg", true);
	}
	
	public static boolean isDownloadProgressNotifications() {
		return getBooleanSetting("downloadProgressNotifications", true);
	}
	
	public static boolean isDownloadFinishNotifications() {
		return getBooleanSetting("downloadFinishNotifications", true);
	}
	
	public static boolean isDownloadFinishVibrate() {
		return getBooleanSetting("downloadFinishVibrate", true);
	}
	
	public static int getTorrentPort() {
		return getIntSetting("torrentPort", "6881");
	}
	
	public static int getTorrentDiscCacheSize() {
		return getIntSetting("torrentDiscCacheSize", "16");
	}
	
	public static TorrentFinishAction getOnTorrentFinish() {
		try {
			return TorrentFinishAction.valueOf(DownloadManagerApplication.getInstance().getPreferences().getString("onTorrentFinish", ""));
		}catch(Exception e) {
			return TorrentFinishAction.PAUSE_TORRENT;
		}
	}
	
	/**
	 * Commits synchronously, so the value is written before returning; any exception is swallowed
	 * and the previously stored root stays. This setter and getDownloadDirectoryRoot must use the
	 * identical key string, or the getter would only ever return the default.
	 */
	public static void setDownloadDirectoryRoot(String downloadDirectoryRoot) {
		try {
			SharedPreferences.Editor editor = DownloadManagerApplication.getInstance().getPreferences().edit();
			editor.putString("downlaodDirectoryRoot", downloadDirectoryRoot);
			editor.commit();
		}catch(Exception e) {
		}
	}
	
	/**
	 * Returns the stored root, or DEFAULT_DIRECTORY if it is absent or unreadable.
	 */
	public static String getDownloadDirectoryRoot() {
		return getStringSetting("downlaodDirectoryRoot", DEFAULT_DIRECTORY);
	}
	
	/**
	 * Unlike the other getters this is not wrapped in a try, so any exception from the application
	 * object reaches the caller.
	 */
	public static String getFilesDirPath() {
		return DownloadManagerApplication.getInstance().getFilesDir().getAbsolutePath();
	}
	
	public static NetworkInterfaceOption getDownloadNetworkInterface() {
		try {
			return NetworkInterfaceOption.valueOf(DownloadManagerApplication.getInstance().getPreferences().getString("downloadNetworkInterface", ""));
		}catch(Exception e) {
			return NetworkInterfaceOption.LOCAL_ONLY;
		}
	}
	
	public static boolean isDownloadScheduleEnabled() {
		return getBooleanSetting("downloadScheduleEnableCheckBox", false);
	}
	
	/**
	 * Returned as the stored text; the default window from 23:00 to 05:00 crosses midnight, so the
	 * end time is earlier than the start.
	 */
	public static String getDownloadSchedulePeriodStartTime() {
		return getStringSetting("downloadSchedulePeriodStartTime", "23:00");
	}
	
	public static String getDownloadSchedulePeriodEndTime() {
		return getStringSetting("downloadSchedulePeriodEndTime", "05:00");
	}
	
	public static boolean isDownloadScheduleMobileInterface() {
		return getBooleanSetting("downloadScheduleMobileInterface", true);
	}
	
	public static boolean isDownloadScheduleWifi() {
		return getBooleanSetting("downloadScheduleWifi", false);
	}
	
	public static EncryptionPolicy getTorrentEncryptionPolicy() {
		try {
			return EncryptionPolicy.valueOf(DownloadManagerApplication.getInstance().getPreferences().getString("torrentEncryptionPolicy", ""));
		}catch(Exception e) {
			return EncryptionPolicy.ALL_CONNECTIONS;
		}
	}
	
	public static boolean isTorrentProxyEnabled() {
		return getBooleanSetting("torrentProxyEnableCheckBox", false);
	}
	
	/**
	 * An empty string, not null, means no hostname is set; the username and password below use the
	 * same empty default.
	 */
	public static String getTorrentProxyHostname() {
		return getStringSetting("torrentProxyHostname", "");
	}

	public static int getTorrentProxyPort() {
		return getIntSetting("torrentProxyPort", "8080");
	}
	
	public static String getTorrentProxyUsername() {
		return getStringSetting("torrentProxyUsername", "");
	}
	
	public static String getTorrentProxyPassword() {
		return getStringSetting("torrentProxyPassword", "");
	}
	
	public static ProxyType getTorrentProxyType() {
		try {
			return ProxyType.valueOf(DownloadManagerApplication.getInstance().getPreferences().getString("torrentProxyType", ""));
		}catch(Exception e) {
			return ProxyType.HTTP;
		}
	}
	
	public static int getTorrentDownloadSpeedLimit() {
		return getIntSetting("torrentDownloadSpeedLimit", "0");
	}

	public static int getTorrentUploadSpeedLimit() {
		return getIntSetting("torrentUploadSpeedLimit", "0");
	}
	
	public static int getTorrentConnectionsLimit() {
		return getIntSetting("torrentConnectionsLimit", "128");
	}
	
	public static int getTorrentMaxActiveDownloads() {
		return getIntSetting("torrentMaxActiveDownloads", "1");
	}
	
	public static int getTorrentMaxActiveSeeds() {
		return getIntSetting("torrentMaxActiveSeeds", "1");
	}
	
	public static boolean isTorrentDhtEnabled() {
		return getBooleanSetting("torrentDhtEnableCheckBox", true);
	}
	
	public static boolean isTorrentUtpEnabled() {
		return getBooleanSetting("torrentUtpEnableCheckBox", true);
	}
	
	public static boolean isTorrentLsdEnabled() {
		return getBooleanSetting("torrentLsdEnableCheckBox", false);
	}
	
	public static boolean isTorrentUpnpEnabled() {
		return getBooleanSetting("torrentUpnpEnableCheckBox", true);
	}
	
	public static boolean isTorrentNatPmpEnabled() {
		return getBooleanSetting("torrentNatPmpEnableCheckBox", true);
	}
	
	/**
	 * Inverts the stored flag: true until setApplicationLaunched has committed true, and also true
	 * if reading fails, because the helper then returns false.
	 */
	public static boolean isFirstLaunch() {
		return !getBooleanSetting("wasApplicationLaunched", false);
	}
	
	public static void setApplicationLaunched() {
		SharedPreferences.Editor editor = DownloadManagerApplication.getInstance().getPreferences().edit();
		editor.putBoolean("wasApplicationLaunched", true);
		editor.commit();
	}
	
	
	// ##########################
	// ######## MESSAGES ########
	// ##########################
	
	public static boolean isShowDisablePowerOptimizationMsg() {
		return getBooleanSetting("showDisablePowerOptimizationMsg", true);
	}
	
	/**
	 * Once this commits false, no method in this class sets it back to true, so the message stays
	 * hidden.
	 */
	public static void dismissDisablePowerOptimizationMsg() {
		SharedPreferences.Editor editor = DownloadManagerApplication.getInstance().getPreferences().edit();
		editor.putBoolean("showDisablePowerOptimizationMsg", false);
		editor.commit();
	}
	
	public static boolean isCancelledStorageUnmountedMsg() {
		return getBooleanSetting("cancelledStorageUnmountedMsg", false);
	}
	
	public static void setCancelledStorageUnmountedMsg() {
		SharedPreferences.Editor editor = DownloadManagerApplication.getInstance().getPreferences().edit();
		editor.putBoolean("cancelledStorageUnmountedMsg", true);
		editor.commit();
	}
	
	public static boolean isCancelledFixSdCardMsg() {
		return getBooleanSetting("cancelledFixSdCardMsg", false);
	}
	
	public static void setCancelledFixSdCardMsg() {
		SharedPreferences.Editor editor = DownloadManagerApplication.getInstance().getPreferences().edit();
		editor.putBoolean("cancelledFixSdCardMsg", true);
		editor.commit();
	}
	
	public static boolean isCancelledStoragePermissionMsg() {
		return getBooleanSetting("cancelledStoragePermissionMsg", false);
	}
	
	public static void setCancelledStoragePermissionMsg() {
		SharedPreferences.Editor editor = DownloadManagerApplication.getInstance().getPreferences().edit();
		editor.putBoolean("cancelledStoragePermissionMsg", true);
		editor.commit();
	}
	
	/**
	 * Reads the stored locations afresh on each call and returns true at the first one that
	 * FileUtils.isWithin accepts for the path; with no stored locations the result is false.
	 */
	public static boolean isInRemoveFilesLocations(String path) {
		File file = new File(path);
		for(String location : getRemoveFilesLocations())
			if(FileUtils.isWithin(file, new File(location)))
				return true;
		return false;
	}
	
    /**
     * The annotation silences the lint API-level check for putStringSet, which the SDK_INT test
     * guards. On Honeycomb and later the location joins the copied set, so adding a duplicate
     * changes nothing; below that only one string is stored, so each call replaces the previous
     * location.
     */
    @SuppressLint("NewApi")
    public static void addRemoveFilesLocation(String location) {
		SharedPreferences.Editor editor = DownloadManagerApplication.getInstance().getPreferences().edit();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Set<String> locations = getRemoveFilesLocations();
			locations.add(location);
			editor.putStringSet("cancelledRemoveFilesMsgLocations", locations);
		}else {
			editor.putString("cancelledRemoveFilesMsgLocations", location);
		}
		editor.commit();
    }
	
	
	// ###############################
	// ######## MISC HELPERS #########
	// ###############################
    
    private static String getStringSetting(String name, String defaultValue) {
    	// Any exception, including a ClassCastException when the key holds a non-string, yields
    	// defaultValue, which may be null as getRemoveFilesLocations passes it.
    	try {
    		return DownloadManagerApplication.getInstance().getPreferences().getString(name, defaultValue);
    	}catch(Exception e) {
		}
    	return defaultValue;
    }

    /**
     * Same fallback as getStringSetting, for boolean preferences.
     */
    private static boolean getBooleanSetting(String name, boolean defaultValue) {
    	try {
    		return DownloadManagerApplication.getInstance().getPreferences().getBoolean(name, defaultValue);
    	}catch(Exception e) {
		}
    	return defaultValue;
    }
    
    /**
     * The value is read as text and parsed: a missing key parses the default, and stored text like
     * "" or "abc" throws NumberFormatException, after which the default is parsed again. The
     * default must therefore be a numeric string, or the final parse throws to the caller.
     */
    private static int getIntSetting(String name, String defaultValue) {
    	try {
    		return Integer.valueOf(DownloadManagerApplication.getInstance().getPreferences().getString(name, defaultValue));
    	}catch(Exception e) {
		}
    	return Integer.valueOf(defaultValue);
    }
    
    /**
     * Returns a new, modifiable set on each call, so addRemoveFilesLocation can add to it without
     * touching the preferences' own set. The empty set passed as the default makes a missing key
     * yield an empty copy; below Honeycomb a stored string gives a one-entry set.
     */
    @SuppressLint("NewApi")
	private static Set<String> getRemoveFilesLocations() {
    	Set<String> locations = new HashSet<>();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			// copy, since the set returned by the preferences must not be modified
			locations = new HashSet<>(DownloadManagerApplication.getInstance().getPreferences().getStringSet("cancelledRemoveFilesMsgLocations", locations));
		else {
			String location = getStringSetting("cancelledRemoveFilesMsgLocations", null);
			if(location != null)
				locations.add(location);
		}
		return locations;
    }
}
