/*
 * Turns native torrent session events into app effects: database rows for magnet metadata
 * downloads that have not resolved, media scanning, the finish action set in the settings,
 * notifications, broadcasts and analytics. It works on the TorrentManagerThread passed to it and
 * uses that thread's package-private JNI session, metadata DAO, notifier, notifications and media
 * scanner fields. The thread registers one instance with the native session in its constructor.
 * Rows inserted here are read back and replayed by the thread when the application starts.
 */
package megabyte.tdm.torrentmanager;

import android.os.Build;

import megabyte.tdm.settings.AppSettings;
import megabyte.tdm.torrentmanager.listener.TorrentEventListener;
import megabyte.tdm.torrentmanager.pojo.Torrent;
import megabyte.tdm.torrentmanager.pojo.TorrentErrorCode;
import megabyte.tdm.torrentmanager.pojo.TorrentId;
import megabyte.tdm.torrentmanager.pojo.UnresolvedTorrentMetaData;
import megabyte.tdm.util.Analytics;
import megabyte.tdm.util.PermissionUtils;
import megabyte.tdm.util.StorageUtils;

final class TorrentEventHandler implements TorrentEventListener {

    /**
     * Owner of every collaborator this handler uses; it holds no state of its own.
     */
    final TorrentManagerThread torrentManager;

    TorrentEventHandler(TorrentManagerThread torrentManager) {
        this.torrentManager = torrentManager;
    }

    @Override
    public final void onMetaDataDownloadStart(TorrentId torrentId, String torrentUri) {
        // Persisting the URI means a metadata fetch that never finished can be added again on the
        // next application start.
        torrentManager.metaDataDao.insert(new UnresolvedTorrentMetaData(torrentId, torrentUri));
    }

    @Override
    public final void onMetaDataReceived(TorrentId torrentId, String resolvedTorrentName, String torrentFilePath) {
        // The metadata has arrived, so the pending row is no longer needed for a replay.
        torrentManager.metaDataDao.delete(torrentId);
        torrentManager.notifier.sendTorrentMetadataReceived(torrentId);
    }

    @Override
    public final void onTorrentFinished(TorrentId torrentId) {
        // The torrent is read before pause or remove, so the finish notification still gets a
        // valid object afterwards.
        final Torrent torrent = torrentManager.torrentManagerJni.getTorrent(torrentId);
        // The files are scanned before any pause or remove, since forEachTorrentFile reads the
        // file list and save path from the native session.
        TorrentManagerThread.forEachTorrentFile(torrentId, torrentManager.mediaStoreScanner);
        // A setting value with no case here leaves the torrent running as it is.
        switch (AppSettings.getOnTorrentFinish()) {
            case PAUSE_TORRENT:
                torrentManager.torrentManagerJni.pauseTorrent(torrentId, true);
                break;
            case REMOVE_TORRENT:
                // Passing false removes the torrent from the session but keeps its downloaded
                // files on disk.
                torrentManager.torrentManagerJni.removeTorrent(torrentId, false);
                break;
        }
        clearMetaDataAndNotification(torrentId);
        torrentManager.notifications.showFinishNotification(torrent);
        torrentManager.notifier.sendTorrentFinished(torrentId);
    }

    @Override
    public final void onTorrentError(TorrentId torrentId, int category, int code) {
        TorrentErrorCode errorCode = new TorrentErrorCode(category, code);

        // On API 23 and above, a permission-denied error caused by missing storage permission
        // outside the app's own folders is replaced with the no-storage-access code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                errorCode.isPermissionDeniedError() &&
                !PermissionUtils.hasStoragePermission()) {
            // The torrent is read only in this narrow case, because its save path decides whether
            // storage permission is the cause.
            final Torrent torrent = torrentManager.torrentManagerJni.getTorrent(torrentId);
            if (StorageUtils.needsStoragePermission(torrent.getSavePath())) {
                errorCode = TorrentErrorCode.noStorageAccessErrorCode;
                // The substituted code is written back to the native session, so later reads of
                // the torrent show the storage cause and not the raw permission error.
                torrentManager.torrentManagerJni.setTorrentError(torrentId, errorCode);
            }
        }
        // The broadcast and analytics below receive the code after any substitution.
        clearMetaDataAndNotification(torrentId);
        torrentManager.notifier.sendTorrentError(torrentId, errorCode);
        Analytics.trackTorrentError(errorCode);
    }

    /**
     * Shared by the finish and error paths: the torrent needs no replay row and no progress
     * notification after either one.
     */
    private void clearMetaDataAndNotification(TorrentId torrentId) {
        torrentManager.metaDataDao.delete(torrentId);
        torrentManager.notifications.cancelNotification(torrentId);
    }
}
