/*
 * Runs one worker thread that owns the native torrent session. Other threads call enqueueIntent;
 * the run loop drains the queue in batches, dispatches each intent by message type to the JNI
 * session and to the battery, connectivity, schedule and notification helpers, and then gives the
 * session a run slice. Every five seconds it reports idleness when no messages are queued and no
 * torrents exist. The constructor must run before start: it registers the storage and the
 * TorrentEventHandler, then pushes all session settings from AppSettings. Several fields are
 * package-private so that the event handler and the media store consumers can reach them.
 */
package megabyte.tdm.torrentmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import megabyte.tdm.alarm.AlarmScheduler;
import megabyte.tdm.db.DaoRegistry;
import megabyte.tdm.db.dao.TorrentUnresolvedMetaDataDao;
import megabyte.tdm.settings.AppSettings;
import megabyte.tdm.torrentmanager.pojo.Torrent;
import megabyte.tdm.torrentmanager.pojo.TorrentErrorCode;
import megabyte.tdm.torrentmanager.pojo.TorrentId;
import megabyte.tdm.torrentmanager.pojo.UnresolvedTorrentMetaData;
import megabyte.tdm.util.BatteryUtils;
import megabyte.tdm.util.HttpConnector;
import megabyte.tdm.util.MediaScanner;
import megabyte.tdm.util.NetworkUtils;
import megabyte.tdm.util.PermissionUtils;
import megabyte.tdm.util.StorageUtils;
import megabyte.tdm.util.UrlUtils;

/**
 * Torrent manager thread is responsible for handling incoming intent messages and also for some periodical operations.
 */
class TorrentManagerThread extends Thread {

    static final String TAG = TorrentManagerThread.class.getSimpleName();

    /**
     * Latches the stop too: a wait in the loop may consume the interrupt, and TorrentService.onDestroy
     * joins this thread.
     */
    @Override
    public void interrupt() {
        stopRequested = true;
        super.interrupt();
    }

    /**
     * The queue has no capacity bound, so put never waits for space; the intent is handled on a
     * later pass of the run loop.
     */
    public final void enqueueIntent(Intent intent) {
        try {
            intentQueue.put(intent);
        }
        catch (InterruptedException e) {
            // Ignored
        }
    }

    public final void bindListenPort(int port) {
        torrentManagerJni.bindListenPort(port);
    }

    public final void setCacheSize(int cacheSize) {
        torrentManagerJni.setCacheSize(cacheSize);
    }

    public final void setEncryptionPolicy(EncryptionPolicy encryptionPolicy) {
        torrentManagerJni.setEncryptionPolicy(encryptionPolicy);
    }

    public final void setProxyEnabled(boolean isProxyEnabled) {
        // A fresh ProxySettings is built from the current settings each time the proxy is enabled.
        if (isProxyEnabled == true) {
            ProxySettings proxySettings = ProxySettingsFactory.createProxySettings();
            torrentManagerJni.setProxy(proxySettings);
        }
        else {
            torrentManagerJni.disableProxy();
        }
    }

    public final void applyLimits(int uploadLimit, int downloadLimit, int maxConnections, int maxActiveDownloads, int maxActiveSeeds) {
        torrentManagerJni.setLimits(uploadLimit, downloadLimit,
                maxConnections,
                maxActiveDownloads,
                maxActiveSeeds);
    }

    public final void applyFlags(boolean enableDht,
                                 boolean enableUtp,
                                 boolean enableLsd,
                                 boolean enableUpnp,
                                 boolean enableNatPmp) {
        torrentManagerJni.setProtocols(enableDht,
                enableUtp,
                enableLsd,
                enableUpnp,
                enableNatPmp);
    }

    @Override
    public void run() {
        while(true) {
            // interrupted() reads and clears the interrupt status. It is consulted only while no
            // stop is latched, so a stop already recorded by interrupt() or pollIntents is not
            // lost.
            if (!stopRequested) {
                stopRequested = interrupted();
            }

            if (stopRequested) {
                break;
            }

            // Blocks up to one second for the first intent and returns an empty list on a timeout.
            List<Intent> messages = pollIntents();

            for (Intent intent : messages) {
                // Intents are handled in arrival order; a message type with no case below is
                // skipped.
                MessageType msgType = TorrentActions.parseMessageType(intent.getAction());
                Bundle extras = intent.getExtras();
                TorrentId torrentId;
                switch (msgType) {
                    case ADD_TORRENT_REQ: {
                        String torrentUri = extras.getString("TORRENT_URI_PARAM");
                        String torrentSaveDirPath = extras.getString("TORRENT_SAVE_DIR_PATH_PARAM");
                        // An http(s) URI is first replaced by a local copy of the .torrent, but
                        // the response below still reports the URI the caller sent.
                        torrentId = torrentManagerJni.addTorrent(fetchTorrentFile(torrentUri), torrentSaveDirPath);
                        // An invalid id means the add failed: no error checks and no notification,
                        // and the response carries NOK.
                        if (torrentId.isValid()) {
                            // Flags network, battery, schedule or storage conditions that should
                            // hold the new torrent at once.
                            reportTorrentErrors(torrentId);
                            final Torrent torrent = TorrentManagerJni.getInstance().getTorrent(torrentId);
                            notifications.showProgressNotification(torrent);
                        }
                        notifier.sendAddTorrentResponse(torrentId, torrentUri, (torrentId.isValid() ? ResultCode.OK : ResultCode.NOK));
                    }
                    break;

                    case PAUSE_TORRENT_REQ: {
                        torrentId = (TorrentId)extras.get("TORRENT_ID_PARAM");
                        boolean gracefulPause = extras.getBoolean("TORRENT_GRACEFUL_PAUSE_PARAM");
                        torrentManagerJni.pauseTorrent(torrentId, gracefulPause);
                        notifications.cancelNotification(torrentId);
                        notifier.sendPauseTorrentResponse(torrentId);
                    }
                    break;
                    case RESUME_TORRENT_REQ: {
                        torrentId = (TorrentId)extras.get("TORRENT_ID_PARAM");
                        torrentManagerJni.resumeTorrent(torrentId);
                        // Resuming runs the same checks as adding, so a torrent is not left
                        // running against current network, battery, schedule or permission rules.
                        reportTorrentErrors(torrentId);
                        final Torrent torrent = TorrentManagerJni.getInstance().getTorrent(torrentId);
                        notifications.showProgressNotification(torrent);
                        notifier.sendResumeTorrentResponse(torrentId);
                    }
                    break;
                    case REMOVE_TORRENT_REQ: {
                        torrentId = (TorrentId)extras.get("TORRENT_ID_PARAM");
                        boolean removeDownloadedFiles = extras.getBoolean("TORRENT_REMOVE_DOWNLOADED_FILES_PARAM");
                        if (removeDownloadedFiles == true) {
                            // Media store entries are dropped before the native removal, because
                            // forEachTorrentFile reads the file list and save path from the
                            // session.
                            forEachTorrentFile(torrentId, mediaStoreRemover);
                        }
                        torrentManagerJni.removeTorrent(torrentId, removeDownloadedFiles);
                        // Drops any pending metadata row so that a removed magnet is not replayed
                        // on the next start.
                        metaDataDao.delete(torrentId);
                        notifications.clearNotifications(torrentId);
                        notifier.sendRemoveTorrentResponse(torrentId);
                    }
                    break;
                    case SET_TORRENT_ERROR_REQ: {
                        torrentId = (TorrentId)extras.get("TORRENT_ID_PARAM");
                        TorrentErrorCode errorCode = (TorrentErrorCode)extras.get("TORRENT_ERROR_CODE_PARAM");
                        torrentManagerJni.setTorrentError(torrentId, errorCode);
                        notifications.cancelNotification(torrentId);
                        notifier.sendSetTorrentErrorResponse(torrentId);
                    }
                    break;
                    case ON_APPLICATION_START: {
                        String torrentSaveDirPath = extras.getString("TORRENT_SAVE_DIR_PATH_PARAM");
                        torrentManagerJni.restoreTorrentSession(torrentSaveDirPath);
                        List<UnresolvedTorrentMetaData> unresolvedTorrents = metaDataDao.loadAll();
                        // The stored rows are cleared before the URIs are re-added; the event
                        // handler inserts a row again when each metadata download starts.
                        metaDataDao.deleteAll();
                        for (UnresolvedTorrentMetaData unresolvedTorrent : unresolvedTorrents) {
                            client.addTorrent(unresolvedTorrent.getTorrentUri());
                        }

                        // Connectivity and battery state are reapplied to the restored torrents
                        // before their progress notifications are shown.
                        connectivityHandler.onConnectivityRestored();
                        batteryHandler.onBatteryStateChanged();
                        notifications.showAllProgressNotifications();
                    }
                    break;
                    case ON_APPLICATION_ENTER_FOREGROUND: {
                        connectivityHandler.onConnectivityRestored();
                        resumeHelper.resumeAfterStorageAccess();
                    }
                    break;
                    case CONNECTIVITY_CHANGE_IND: {
                        connectivityHandler.onConnectivityChanged();
                    }
                    break;
                    case CONNECTIVITY_NEW_SETTINGS_IND: {
                        connectivityHandler.onConnectivitySettingsChanged();
                    }
                    break;
                    case NOTIFICATIONS_NEW_SETTINGS_IND: {
                        notifications.updateProgressNotifications();
                    }
                    break;
                    case BATTERY_CHARGER_STATE_CHANGE_IND: {
                        batteryHandler.onBatteryRecovered();
                    }
                    break;
                    case BATTERY_NEW_SETTINGS_IND: {
                        batteryHandler.onBatterySettingsChanged();
                    }
                    break;
                    case BATTERY_LOW: {
                        batteryHandler.onBatteryLow();
                    }
                    break;
                    case TORRENT_DOWNLOAD_SCHEDULE_NEW_SETTINGS_IND: {
                        // Settings changed: torrents are resumed or paused to match the new
                        // window, and the alarms are set again.
                        scheduleHandler.resumeWithinSchedule();
                        scheduleHandler.pauseOutsideSchedule();
                        alarmScheduler.reschedule();
                    }
                    break;
                    case TORRENT_DOWNLOAD_SCHEDULE_START_IND: {
                        // The stop alarm is set only when the resume actually took place.
                        if (scheduleHandler.resumeWithinSchedule() == true) {
                            alarmScheduler.scheduleStop();
                        }
                    }
                    break;
                    case TORRENT_DOWNLOAD_SCHEDULE_END_IND: {
                        // Symmetric to the start case: the next start alarm is set only after a
                        // pause happened.
                        if (scheduleHandler.pauseOutsideSchedule() == true) {
                            alarmScheduler.scheduleStart();
                        }
                    }
                    break;
                }
            }

            // Runs after every batch, and at least about once a second even with no messages,
            // since the poll waits at most 1000 ms.
            torrentManagerJni.giveRunSlice();

            long now = SystemClock.elapsedRealtime();
            // Example: with lastCheckTime at 10000 ms, a pass at 15200 ms runs the check, while
            // one at 14900 ms skips it.
            if (now - lastCheckTime >= 5000) {
                boolean messagesAvailable = intentQueue.size() > 0;
                boolean torrentsAvailable = TorrentManagerJni.getInstance().getTorrents().size() > 0;
                // Idle only when nothing is waiting in the queue and the session holds no
                // torrents.
                if (messagesAvailable == false && torrentsAvailable == false) {
                    idleCallback.onIdle();
                }
                // A fresh clock reading is used, so time spent in the idle callback does not count
                // toward the next five seconds.
                lastCheckTime = SystemClock.elapsedRealtime();
            }
        }
    }

    /**
     * Each condition is checked on its own, so one torrent may get several error requests, issued
     * in the order network, battery, schedule, storage. They go through the service client rather
     * than straight into the session.
     */
    private void reportTorrentErrors(TorrentId torrentId) {
        if (!NetworkUtils.isNetworkAllowed()) {
            client.setTorrentError(torrentId, TorrentErrorCode.connectionDownErrorCode);
        }

        if (BatteryUtils.shouldPauseOnBatteryLow()) {
            client.setTorrentError(torrentId, TorrentErrorCode.lowBatteryErrorCode);
        }

        if (!AlarmScheduler.isWithinWindow()) {
            client.setTorrentError(torrentId, TorrentErrorCode.downloadScheduleErrorCode);
        }

        String path = TorrentManagerJni.getInstance().getTorrent(torrentId).getSavePath();
        // Missing permission only matters outside the app's own folders; a save path inside them is
        // not flagged.
        if (!PermissionUtils.hasStoragePermission() && StorageUtils.needsStoragePermission(path)) {
            client.setTorrentError(torrentId, TorrentErrorCode.noStorageAccessErrorCode);
        }
    }

    /**
     * The native session adds magnet links and local files only, so a .torrent at an http(s) address is
     * fetched into the files folder first; a failed fetch leaves the link as it is, and adding it fails.
     */
    private static String fetchTorrentFile(String torrentUri) {
        if (!UrlUtils.isHttpUrl(torrentUri)) {
            return torrentUri;
        }
        // A fixed name means each fetch overwrites the file from the previous one.
        File file = new File(AppSettings.getFilesDirPath(), "fetched.torrent");
        try {
            InputStream in = HttpConnector.openConnection(new URL(torrentUri), "GET", "identity").getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            // Copies in 8 KiB chunks until read reports no more bytes.
            for (int count; (count = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, count);
            }
            out.close();
            in.close();
            return file.getPath();
        } catch (IOException e) {
            return torrentUri;
        }
    }

    private List<Intent> pollIntents() {
        // 32 is only the starting capacity; drainTo adds every intent that is queued.
        List<Intent> result = new ArrayList<Intent>(32);
        Intent head;
        try {
            head = intentQueue.poll(1000, TimeUnit.MILLISECONDS);

            if (head != null) {
                // The head was taken off first by the poll, so it is put back at index 0 to keep
                // queue order.
                intentQueue.drainTo(result);
                result.add(0, head);
            }
        }
        catch (InterruptedException e) {
            // The interrupt status is consumed by the wait, so the stop is latched here and the
            // loop exits on its next pass.
            stopRequested = true;
        }
        return result;
    }

    /**
     * Passes each file of the torrent to the callback as a File resolved against the torrent's
     * save path; an empty file list makes no calls.
     */
    static void forEachTorrentFile(TorrentId torrentId, FileConsumer callback) {
        List<String> files = TorrentManagerJni.getInstance().getTorrentFiles(torrentId);
        for (final String path : files) {
            // Paths from the session are relative, so each is joined to the save path, which is
            // read again for every file.
            callback.accept(new File(TorrentManagerJni.getInstance().getTorrent(torrentId).getSavePath(), path));
        }
    }

    /**
     * Filled by enqueueIntent from other threads and drained only by this thread.
     */
    private LinkedBlockingQueue<Intent> intentQueue = new LinkedBlockingQueue<Intent>();
    /**
     * Package-private so TorrentEventHandler can broadcast events through it.
     */
    TorrentNotifier notifier;
    /**
     * Set once this thread is asked to stop.
     */
    private volatile boolean stopRequested = false;
    private TorrentServiceClient client = new TorrentServiceClient();
    /**
     * Shared with TorrentEventHandler, which also pauses, removes and reads torrents through it.
     */
    TorrentManagerJni torrentManagerJni = TorrentManagerJni.getInstance();
    /**
     * Holds rows for magnet links whose metadata has not arrived; ON_APPLICATION_START replays and
     * clears them.
     */
    TorrentUnresolvedMetaDataDao metaDataDao = DaoRegistry.getTorrentUnresolvedMetaDataDao();
    private TorrentBatteryHandler batteryHandler = new TorrentBatteryHandler();
    private ResumeController resumeHelper = new ResumeController();
    TorrentNotifications notifications = new TorrentNotifications();
    /**
     * Used by TorrentEventHandler to scan a finished torrent's files.
     */
    FileConsumer mediaStoreScanner = new MediaStoreScanner(this);
    /**
     * Built before mediaScanner is assigned in the constructor; this is fine because
     * MediaStoreRemover reads that field only when accept runs.
     */
    private FileConsumer mediaStoreRemover = new MediaStoreRemover(this);
    /**
     * Set at construction, so the first idle check comes five seconds after the thread object is
     * built, not after start.
     */
    private long lastCheckTime = SystemClock.elapsedRealtime();
    private IdleCallback idleCallback;
    private TorrentConnectivityHandler connectivityHandler;
    private AlarmScheduler alarmScheduler;
    private TorrentScheduleHandler scheduleHandler;
    MediaScanner mediaScanner;

    public TorrentManagerThread(Context context,
                                IdleCallback idleCallback,
                                AlarmScheduler alarmScheduler,
                                TorrentScheduleHandler scheduleHandler
    ) {
        this.idleCallback = idleCallback;
        this.notifier = new TorrentNotifier(context);
        this.connectivityHandler = new TorrentConnectivityHandler(scheduleHandler);
        this.alarmScheduler = alarmScheduler;
        this.scheduleHandler = scheduleHandler;
        this.mediaScanner = new MediaScanner(context.getContentResolver());

        // The storage and the event listener are set before any settings are pushed to the
        // session.
        this.torrentManagerJni.setTorrentStorage(new TorrentRemoveOperationStore());

        torrentManagerJni.setTorrentEventListener(new TorrentEventHandler(this));
        bindListenPort(AppSettings.getTorrentPort());
        setCacheSize(AppSettings.getTorrentDiscCacheSize());
        setEncryptionPolicy(AppSettings.getTorrentEncryptionPolicy());
        setProxyEnabled(AppSettings.isTorrentProxyEnabled());
        applyLimits(AppSettings.getTorrentUploadSpeedLimit(), AppSettings.getTorrentDownloadSpeedLimit(),
                AppSettings.getTorrentConnectionsLimit(), AppSettings.getTorrentMaxActiveDownloads(),
                AppSettings.getTorrentMaxActiveSeeds());
        applyFlags(AppSettings.isTorrentDhtEnabled(), AppSettings.isTorrentUtpEnabled(),
                AppSettings.isTorrentLsdEnabled(), AppSettings.isTorrentUpnpEnabled(),
                AppSettings.isTorrentNatPmpEnabled());
    }
}
