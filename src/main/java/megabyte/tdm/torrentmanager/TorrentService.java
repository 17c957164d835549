/*
 * Android background service that owns a TorrentManagerThread and feeds it work. On creation it
 * registers for preference changes, schedules download-window alarms, requeues saved file removals
 * and starts the thread. On destruction it undoes these steps and waits for the thread to end.
 * Start intents and a synthetic battery-low intent go to the thread's queue, while preference
 * changes call the matching setters on the thread directly. The latest start id is kept so the
 * service can stop itself once idle.
 */
package megabyte.tdm.torrentmanager;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import megabyte.tdm.DownloadManagerApplication;
import megabyte.tdm.alarm.AlarmScheduler;
import megabyte.tdm.db.DaoRegistry;
import megabyte.tdm.receiver.BatteryLevelChangeReceiver;
import megabyte.tdm.receiver.BatteryLowListener;
import megabyte.tdm.settings.AppSettings;

public class TorrentService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener,
        BatteryLowListener {

    private static final String TAG = TorrentService.class.getSimpleName();

    private BatteryLevelChangeReceiver batteryReceiver = new BatteryLevelChangeReceiver();

    private TorrentManagerThread session;

    private TorrentScheduleHandler scheduleHandler;

    /**
     * Latest start id from onStartCommand. It is null once stopIfIdle has used it.
     */
    private Integer startId;

    private AlarmScheduler alarmScheduler;

    @Override
    public void onCreate() {

        // Registered here and unregistered in onDestroy.
        DownloadManagerApplication.getInstance().getPreferences().registerOnSharedPreferenceChangeListener(this);

        alarmScheduler = new AlarmScheduler(
                this,
                TorrentActions.TORRENT_DOWNLOAD_SCHEDULE_START_IND,
                TorrentActions.TORRENT_DOWNLOAD_SCHEDULE_END_IND,
                this.getClass()
        );
        alarmScheduler.schedule();

        scheduleHandler = new TorrentScheduleHandler(alarmScheduler);

        // Retries the file removals saved before the last stop.
        TorrentRemoveQueue.getInstance().enqueueAll(DaoRegistry.getTorrentRemoveOperationDao().loadAll());

        // The thread is started last, after the scheduler, schedule handler and battery receiver
        // exist.
        session = new TorrentManagerThread(this, new TorrentServiceIdleCallback(this), alarmScheduler, scheduleHandler);
        batteryReceiver.register(this);
        session.start();
    }

    @Override
    public void onDestroy() {
        DownloadManagerApplication.getInstance().getPreferences().unregisterOnSharedPreferenceChangeListener(this);
        // Releases the listener, the alarms and the battery receiver before stopping the worker
        // thread.
        alarmScheduler.cancel();
        unregisterReceiver(batteryReceiver);
        try {
            // Interrupts the thread and then joins it, so onDestroy returns only after the thread
            // has finished. An interrupt during the wait ends the wait without being rethrown.
            session.interrupt();
            session.join();
        } catch (InterruptedException e) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        setStartId(startId);

        // A null intent means the system restarted the service after killing it
        if (intent == null) {
            new TorrentServiceClient().startOnApplicationStart();
        } else {
            handleIntent(intent);
        }

        // START_STICKY asks Android to recreate the service after it is killed, which is the case
        // that delivers a null intent.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported.
        return null;
    }

    @Override
    public final void onBatteryLow() {
        // Battery-low events go through the same queue as start intents, as a BATTERY_LOW action
        // addressed to this service.
        handleIntent(
                new Intent(
                        TorrentActions.BATTERY_LOW,
                        null,
                        this,
                        this.getClass()
                )
        );
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {

        // Each group of preference keys maps to one session setter. Unlisted keys are ignored.
        if (key.equals("torrentDiscCacheSize")) {

            session.setCacheSize(AppSettings.getTorrentDiscCacheSize());

        } else if (key.equals("torrentPort")) {

            session.bindListenPort(AppSettings.getTorrentPort());

        } else if (key.equals("torrentEncryptionPolicy")) {

            session.setEncryptionPolicy(AppSettings.getTorrentEncryptionPolicy());

        } else if (
                key.equals("torrentProxyEnableCheckBox") ||
                        key.equals("torrentProxyHostname") ||
                        key.equals("torrentProxyPort") ||
                        key.equals("torrentProxyType") ||
                        key.equals("torrentProxyUsername") ||
                        key.equals("torrentProxyPassword")
                ) {

            // A change to any of the six proxy keys re-applies the proxy, passing only the enabled
            // flag from settings.
            session.setProxyEnabled(AppSettings.isTorrentProxyEnabled());

        } else if (
                key.equals("torrentDownloadSpeedLimit") || key.equals("torrentUploadSpeedLimit")
                        || key.equals("torrentConnectionsLimit") || key.equals("torrentMaxActiveDownloads") || key.equals("torrentMaxActiveSeeds")
                ) {

            // A change to any of the five limit keys resends all five limits, upload speed before
            // download speed.
            session.applyLimits(AppSettings.getTorrentUploadSpeedLimit(), AppSettings.getTorrentDownloadSpeedLimit(), AppSettings.getTorrentConnectionsLimit(), AppSettings.getTorrentMaxActiveDownloads(), AppSettings.getTorrentMaxActiveSeeds());

        } else if (
                key.equals("torrentDhtEnableCheckBox") || key.equals("torrentUtpEnableCheckBox") || key.equals("torrentLsdEnableCheckBox") || key.equals("torrentUpnpEnableCheckBox") || key.equals("torrentNatPmpEnableCheckBox")
                ) {

            // Likewise, a change to any protocol checkbox resends all five protocol flags
            // together.
            session.applyFlags(AppSettings.isTorrentDhtEnabled(), AppSettings.isTorrentUtpEnabled(), AppSettings.isTorrentLsdEnabled(), AppSettings.isTorrentUpnpEnabled(), AppSettings.isTorrentNatPmpEnabled());
        }
    }

    private void handleIntent(Intent intent) {

        session.enqueueIntent(intent);
    }

    /**
     * Synchronized together with stopIfIdle, so the id written here and the id read there stay
     * consistent across threads.
     */
    private synchronized void setStartId(int startId) {
        this.startId = startId;
    }

    /**
     * stopSelf with the latest start id does not stop the service if a newer start request has
     * arrived. Clearing the id turns later calls into no-ops until the next onStartCommand.
     */
    final synchronized void stopIfIdle() {
        if (startId != null) {
            stopSelf(startId);
            startId = null;
        }
    }
}
