/*
 * Wraps a native torrent library behind one Java object and converts between TorrentId objects and
 * the raw long ids that native code uses. Configuration calls and session-building calls first run
 * ensureLoaded, which loads the shared library and initializes the native side once. Query calls
 * and per-torrent control calls instead check isReady; before that first initialization they do
 * nothing and return empty defaults. Arrays returned by native code are copied into new
 * ArrayLists, so callers receive resizable lists. Every public method is synchronized on the
 * instance, which serializes the native calls made through it.
 */
package megabyte.tdm.torrentmanager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import megabyte.tdm.settings.AppSettings;
import megabyte.tdm.torrentmanager.listener.TorrentEventListener;
import megabyte.tdm.torrentmanager.pojo.Peer;
import megabyte.tdm.torrentmanager.pojo.Torrent;
import megabyte.tdm.torrentmanager.pojo.TorrentErrorCode;
import megabyte.tdm.torrentmanager.pojo.TorrentId;
import megabyte.tdm.torrentmanager.pojo.Tracker;
import megabyte.tdm.torrentmanager.storage.TorrentStorage;

public class TorrentManagerJni {

    private static final String TAG = TorrentManagerJni.class.getSimpleName();

    /**
     * Fallback results returned before native initialization. Each is one shared static instance,
     * and the same object goes to every caller that hits that case.
     */
    private static final Torrent EMPTY_TORRENT = new Torrent();

    private static final List<Torrent> EMPTY_TORRENT_LIST = new ArrayList<Torrent>();

    private static final List<String> EMPTY_FILES = new ArrayList<String>();

    private static final List<Peer> EMPTY_PEERS = new ArrayList<Peer>();

    private static final List<Tracker> EMPTY_TRACKERS = new ArrayList<Tracker>();

    /**
     * Set by ensureLoaded just before System.loadLibrary runs.
     */
    private static boolean libraryLoaded = false;

    /**
     * Set just before nativeInitLibrary runs. Together with libraryLoaded, it decides isReady.
     */
    private static boolean nativeInitialized = false;

    private static TorrentManagerJni instance;

    // Make sure the classes looked up by the native library are loaded
    static {
        try {

            // The slash-separated JNI names are converted to the dotted names that Class.forName
            // expects. If any class is missing, class initialization fails with a
            // RuntimeException.
            Class.forName("megabyte/tdm/torrentmanager/pojo/TorrentId".replace('/', '.'));
            Class.forName("megabyte/tdm/torrentmanager/pojo/Torrent".replace('/', '.'));
            Class.forName("megabyte/tdm/torrentmanager/pojo/TorrentRemoveOperation".replace('/', '.'));
            Class.forName("megabyte/tdm/torrentmanager/pojo/Peer".replace('/', '.'));
            Class.forName("megabyte/tdm/torrentmanager/pojo/Tracker".replace('/', '.'));

        } catch (ClassNotFoundException ex) {
            throw new RuntimeException(ex);
        }
    }

    private TorrentManagerJni() {
    }

    /**
     * Creates the single instance lazily on the first call.
     */
    public static TorrentManagerJni getInstance() {
        if (instance == null) {
            instance = new TorrentManagerJni();
        }
        return instance;
    }

    /**
     * Asks native code to rebuild the session from saveDirPath, then wraps each returned raw id in
     * a TorrentId, keeping the native order. An empty array gives an empty list.
     */
    public final synchronized List<TorrentId> restoreTorrentSession(String saveDirPath) {
        ensureLoaded();
        long[] torrentIds = nativeRestoreTorrentSession(saveDirPath);
        List<TorrentId> ids = new ArrayList<TorrentId>(torrentIds.length);
        for (long torrentId : torrentIds) {
            ids.add(new TorrentId(torrentId));
        }
        return ids;
    }

    /**
     * Unlike the per-torrent calls, this method initializes the library if needed, so it works as
     * the very first call.
     */
    public final synchronized TorrentId addTorrent(String torrentSource, String saveDirPath) {
        ensureLoaded();
        return new TorrentId(nativeAddTorrent(torrentSource, saveDirPath));
    }

    /**
     * Silently ignored until some ensureLoaded call has initialized the native side; the other
     * void per-torrent calls behave the same way.
     */
    public final synchronized void pauseTorrent(TorrentId torrentId, boolean graceful) {
        if (isReady()) {
            nativePauseTorrent(torrentId.getNativeTorrentId(), graceful);
        }
    }

    public final synchronized void resumeTorrent(TorrentId torrentId) {
        if (isReady()) {
            nativeResumeTorrent(torrentId.getNativeTorrentId());
        }
    }

    public final synchronized void removeTorrent(TorrentId torrentId, boolean removeData) {
        if (isReady()) {
            nativeRemoveTorrent(torrentId.getNativeTorrentId(), removeData);
        }
    }

    public final synchronized void setTorrentError(TorrentId torrentId, TorrentErrorCode errorCode) {
        if (isReady()) {
            nativeSetTorrentError(torrentId.getNativeTorrentId(), errorCode.getErrorCategory(), errorCode.getErrorCode());
        }
    }

    /**
     * Returns false before initialization, the same value as for a torrent that lacks metadata.
     */
    public final synchronized boolean hasMetaData(TorrentId torrentId) {
        boolean result = false;
        if (isReady()) {
            result = nativeHasMetaData(torrentId.getNativeTorrentId());
        }
        return result;
    }

    /**
     * Returns an empty string before initialization.
     */
    public final synchronized String makeMagnetUri(TorrentId torrentId) {
        String result = "";
        if (isReady()) {
            result = nativeMakeMagnetUri(torrentId.getNativeTorrentId());
        }
        return result;
    }

    /**
     * Before initialization, every caller receives the same shared empty Torrent.
     */
    public final synchronized Torrent getTorrent(TorrentId torrentId) {
        Torrent result = EMPTY_TORRENT;
        if (isReady()) {
            result = nativeGetTorrent(torrentId.getNativeTorrentId());
        }
        return result;
    }

    /**
     * Before initialization this returns the shared EMPTY_TORRENT_LIST. Afterwards it returns a
     * fresh copy of the native array, so three native torrents give a new three-element list.
     */
    public final synchronized List<Torrent> getTorrents() {
        List<Torrent> result = EMPTY_TORRENT_LIST;
        if (isReady()) {
            result = new ArrayList<Torrent>(Arrays.asList(nativeGetTorrents()));
        }
        return result;
    }

    public final synchronized List<Peer> getPeers(TorrentId torrentId) {
        List<Peer> result = EMPTY_PEERS;
        if (isReady()) {
            result = new ArrayList<Peer>(Arrays.asList(nativeGetPeers(torrentId.getNativeTorrentId())));
        }
        return result;
    }

    public final synchronized List<Tracker> getTrackers(TorrentId torrentId) {
        List<Tracker> result = EMPTY_TRACKERS;
        if (isReady()) {
            result = new ArrayList<Tracker>(Arrays.asList(nativeGetTrackers(torrentId.getNativeTorrentId())));
        }
        return result;
    }

    public final synchronized List<String> getTorrentFiles(TorrentId torrentId) {
        List<String> result = EMPTY_FILES;
        if (isReady()) {
            result = new ArrayList<String>(Arrays.asList(nativeGetTorrentFiles(torrentId.getNativeTorrentId())));
        }
        return result;
    }

    /**
     * Returns priority 0 before initialization.
     */
    public final synchronized int getTorrentFilePriority(TorrentId torrentId, int fileId) {
        int result = 0;
        if (isReady()) {
            result = nativeGetTorrentFilePriority(torrentId.getNativeTorrentId(), fileId);
        }
        return result;
    }

    public final synchronized void setTorrentFilePriority(TorrentId torrentId, int fileId, int priority) {
        if (isReady()) {
            nativeSetTorrentFilePriority(torrentId.getNativeTorrentId(), fileId, priority);
        }
    }

    /**
     * Passes the storage object to native code. Like the other setters, it initializes the library
     * first.
     */
    public final synchronized void setTorrentStorage(TorrentStorage store) {
        ensureLoaded();
        nativeSetTorrentStorage(store);
    }

    public final synchronized void setTorrentEventListener(TorrentEventListener listener) {
        ensureLoaded();
        nativeSetTorrentEventListener(listener);
    }

    public final synchronized boolean bindListenPort(int listenPort) {
        ensureLoaded();
        return nativeBindListenPort(listenPort);
    }

    public final synchronized void setCacheSize(int cacheSize) {
        ensureLoaded();
        nativeSetCacheSize(cacheSize);
    }

    public final synchronized void setEncryptionPolicy(EncryptionPolicy policy) {
        ensureLoaded();
        // Only the enum's integer code reaches native code; for example, ALL_CONNECTIONS is sent
        // as 1.
        nativeSetEncryptionPolicy(policy.getPolicyCode());
    }

    public final synchronized void setProxy(ProxySettings settings) {
        ensureLoaded();
        // The proxy type is sent as its integer value, together with the host, port and
        // credentials.
        nativeSetProxy(settings.getHostName(), settings.getPort(), settings.getUsername(), settings.getPassword(),
                settings.getType().getValue());
    }

    public final synchronized void disableProxy() {
        ensureLoaded();
        nativeDisableProxy();
    }

    public final synchronized void setProtocols(boolean dht, boolean utp, boolean lsd, boolean upnp, boolean natPmp) {
        ensureLoaded();
        nativeSetProtocols(dht, utp, lsd, upnp, natPmp);
    }

    public final synchronized void setLimits(int upRate, int downRate, int connections, int activeDownloads, int activeSeeds) {
        ensureLoaded();
        nativeSetLimits(upRate, downRate, connections, activeDownloads, activeSeeds);
    }

    /**
     * Forwards to the native run-slice call only after initialization; before that it has no
     * effect.
     */
    public final synchronized void giveRunSlice() {
        if (isReady()) {
            nativeGiveRunSlice();
        }
    }

    /**
     * True only after ensureLoaded has started both the library load and native initialization.
     */
    private static boolean isReady() {
        return libraryLoaded && nativeInitialized;
    }

    /**
     * Idempotent: the first call loads torrent_wrapper and initializes native code with the app
     * files directory and the JNI names of the pojo classes. Later calls do nothing.
     */
    private static void ensureLoaded() {
        if (!libraryLoaded) {
            // Each flag is set before its step runs, so a later call never repeats loading or
            // initialization.
            libraryLoaded = true;
            System.loadLibrary("torrent_wrapper");
        }
        if (!nativeInitialized) {
            nativeInitialized = true;
            // These JNI names must match the classes preloaded in the static block above.
            nativeInitLibrary(AppSettings.getFilesDirPath(), "megabyte/tdm/torrentmanager/pojo/TorrentId",
                    "megabyte/tdm/torrentmanager/pojo/Torrent",
                    "megabyte/tdm/torrentmanager/pojo/TorrentRemoveOperation", "megabyte/tdm/torrentmanager/pojo/Peer",
                    "megabyte/tdm/torrentmanager/pojo/Tracker");
        }
    }

    /**
     * Static because the static ensureLoaded calls it. All other native methods here are instance
     * methods.
     */
    private static native void nativeInitLibrary(String appPath, String torrentIdClassName,
                                                 String torrentClassName, String removeOperationClassName, String peerClassName,
                                                 String trackerClassName);

    private native long[] nativeRestoreTorrentSession(String saveDirPath);

    private native long nativeAddTorrent(String torrentSource, String saveDirPath);

    private native void nativePauseTorrent(long torrentId, boolean graceful);

    private native void nativeResumeTorrent(long torrentId);

    private native void nativeRemoveTorrent(long torrentId, boolean removeData);

    private native void nativeSetTorrentError(long torrentId, int errorCategory, int errorCode);

    private native boolean nativeHasMetaData(long torrentId);

    private native String nativeMakeMagnetUri(long torrentId);

    private native Torrent nativeGetTorrent(long torrentId);

    private native Torrent[] nativeGetTorrents();

    private native Peer[] nativeGetPeers(long torrentId);

    private native Tracker[] nativeGetTrackers(long torrentId);

    private native String[] nativeGetTorrentFiles(long torrentId);

    private native int nativeGetTorrentFilePriority(long torrentId, int fileId);

    private native void nativeSetTorrentFilePriority(long torrentId, int fileId, int priority);

    private native void nativeSetTorrentStorage(TorrentStorage store);

    private native void nativeSetTorrentEventListener(TorrentEventListener listener);

    private native boolean nativeBindListenPort(int listenPort);

    private native void nativeSetCacheSize(int cacheSize);

    private native void nativeSetEncryptionPolicy(int encryptionPolicyCode);

    private native void nativeSetProxy(String hostName, int port, String username, String password,
                                       int type);

    private native void nativeDisableProxy();

    private native void nativeSetProtocols(boolean dht, boolean utp, boolean lsd, boolean upnp, boolean natPmp);

    private native void nativeSetLimits(int upRate, int downRate, int connections, int activeDownloads, int activeSeeds);

    private native void nativeGiveRunSlice();
}
