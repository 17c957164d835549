/*
 * Routes a changed preference key to two kinds of work. One is refreshing which preferences are
 * enabled and what their summaries read. The other is telling both the download controller and the
 * torrent service that schedule, battery, connectivity or notification settings changed. The three
 * helpers share one PreferenceHelper; refreshAll runs each of them once, while onPreferenceChanged
 * runs only the parts the key touches. The static methods attach a listener to the application's
 * shared preferences, and it is detached by passing the same listener to unregisterListener.
 */
package megabyte.tdm.activity.internal;

import android.content.SharedPreferences;
import android.content.res.Resources;

import megabyte.tdm.DownloadManagerApplication;
import megabyte.tdm.downloadmanager.DownloadController;
import megabyte.tdm.torrentmanager.TorrentServiceClient;

public final class SettingsChangeDispatcher {
	private ScheduleSettings scheduleSettings;
	private SpeedSummaries speedSummaries;
	private ProxySettings proxySettings;

	public SettingsChangeDispatcher(PreferenceHelper preferences, Resources resources) {
		scheduleSettings = new ScheduleSettings(preferences);
		speedSummaries = new SpeedSummaries(preferences, resources);
		proxySettings = new ProxySettings(preferences);
	}
	
	public final void refreshAll() {
		scheduleSettings.updateScheduleEnabled();
		speedSummaries.updateSummaries();
		proxySettings.updateEnabledState();
	}

	public static void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		DownloadManagerApplication.getInstance().getPreferences()
				.registerOnSharedPreferenceChangeListener(listener);
	}

	public static void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		DownloadManagerApplication.getInstance().getPreferences()
				.unregisterOnSharedPreferenceChangeListener(listener);
	}

	private EmptyMarker marker=new EmptyMarker();
	
	/**
	 * The key must not be null, since equals is called on it. The two if-chains are independent,
	 * so a key can both update the screen and notify the services.
	 */
	public final void onPreferenceChanged(String key) {
		
		if (key.equals("downloadScheduleEnableCheckBox")) {
			scheduleSettings.updateScheduleEnabled();
		} else if (key.equals("torrentDownloadSpeedLimit")
				|| key.equals("torrentUploadSpeedLimit")
				|| key.equals("torrentConnectionsLimit")
				|| key.equals("torrentMaxActiveDownloads")
				|| key.equals("torrentMaxActiveSeeds")) {

			speedSummaries.updateSummaries();
		} else if (key.equals("torrentProxyEnableCheckBox")
				|| key.equals("torrentProxyType")) {

			proxySettings.updateEnabledState();
		}

		// The schedule switch is in both chains, so toggling it re-enables the time fields and
		// also notifies the torrent service and the download controller.
		if (key.equals("downloadScheduleEnableCheckBox")
				|| key.equals("downloadSchedulePeriodStartTime")
				|| key.equals("downloadSchedulePeriodEndTime")
				|| key.equals("downloadScheduleWifi")
				|| key.equals("downloadScheduleMobileInterface")) {

			new TorrentServiceClient().notifyDownloadScheduleChanged();
			new DownloadController().onDownloadScheduleNewSettings();
		} else if (key.equals("lowBatteryThreshold")) {
			new DownloadController().onBatteryNewSettings();
			new TorrentServiceClient().notifyBatterySettingsChanged();
		} else if (key.equals("downloadNetworkInterface")) {
			new DownloadController().onConnectivityNewSettings();
			new TorrentServiceClient().notifyConnectivitySettingsChanged();
		} else if (key.equals("downloadProgressNotifications")
				|| key.equals("downloadFinishNotifications")
				|| key.equals("downloadFinishVibrate")) {
			new DownloadController().onNotificationsNewSettings();
			new TorrentServiceClient().notifyNotificationsSettingsChanged();
		}
	}
}
