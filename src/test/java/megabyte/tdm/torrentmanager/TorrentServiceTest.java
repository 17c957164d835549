/*
 * Drives torrent jobs end to end: `TorrentServiceClient` starts service intents, `pump` hands them
 * to a Robolectric-built `TorrentService`, and the assertions read the native session through the
 * `TorrentManagerJni` singleton. Every wait goes through `await`, which keeps pumping and polling
 * a condition for up to 30 seconds; `awaitBroadcast` looks for an action among the recorded
 * broadcasts after a mark. A Python script run as a subprocess writes the test torrents and can
 * also act as a seeder. `setUp` sets preferences, the download root, permission, battery and
 * network state to values the policies accept. `tearDown` empties the session, the DAOs and the
 * resume folder, because the session outlives each test.
 */
package megabyte.tdm.torrentmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import megabyte.tdm.DownloadManagerApplication;
import megabyte.tdm.db.DaoRegistry;
import megabyte.tdm.settings.AppSettings;
import megabyte.tdm.torrentmanager.pojo.Torrent;
import megabyte.tdm.torrentmanager.pojo.TorrentId;

/**
 * The torrent jobs through TorrentServiceClient, TorrentService and its thread down to the native session. All
 * tests reaching the native library stay in this class: the JVM binds it to one class loader.
 */
@RunWith(RobolectricTestRunner.class)
public class TorrentServiceTest {

    /** The native session keeps its resume files in the files folder of the test that started it. */
    private static File stateFolder;

    /**
     * A new application per test; the session singleton in `jni` is shared across all of them.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final TorrentServiceClient client = new TorrentServiceClient();
    private final TorrentManagerJni jni = TorrentManagerJni.getInstance();
    /**
     * Null until `pump` meets the first `TorrentService` intent, or after a test destroys the
     * service itself.
     */
    private ServiceController<TorrentService> service;
    private int startId;
    private File folder;

    @Before
    public void setUp() throws Exception {
        // Assigned only in the first `setUp`, so later tests keep using the first application's
        // path rather than their own files folder.
        if (stateFolder == null) {
            stateFolder = new File(app.getFilesDir(), "torrents");
        }
        // A fresh download root per test, so one test's seeded.bin never meets another's.
        folder = Files.createTempDirectory("torrents").toFile();
        // Downloads land in the folder where `makeTorrent` writes seeded.bin. The added torrent
        // therefore finds its data already in place.
        AppSettings.setDownloadDirectoryRoot(folder.getPath());
        // Nothing leaves the machine: the four discovery protocols are off before the service starts.
        preferences().edit().putBoolean("torrentDhtEnableCheckBox", false).putBoolean("torrentLsdEnableCheckBox", false)
                .putBoolean("torrentUpnpEnableCheckBox", false).putBoolean("torrentNatPmpEnableCheckBox", false)
                .putString("downloadNetworkInterface", "ANY_INTERFACE").putString("onTorrentFinish", "KEEP_SEEDING")
                .commit();
        // Granted again in every test, because `policiesSetTheirAppErrorAndLiftIt` denies it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A full, charging battery and a connected mobile network, so none of the policy errors
        // are set at start.
        setBattery(100, BatteryManager.BATTERY_PLUGGED_AC);
        setMobileConnected(true);
    }

    @After
    public void tearDown() {
        // Destroyed before the torrents are removed, so the service's handling of them stops
        // first.
        if (service != null) {
            service.destroy();
        }
        for (Torrent torrent : jni.getTorrents()) {
            jni.removeTorrent(torrent.getId(), false);
        }
        // The session and the DAOs outlive the test's application: nothing comes back in the next test.
        DaoRegistry.getTorrentUnresolvedMetaDataDao().deleteAll();
        DaoRegistry.getTorrentRemoveOperationDao().deleteAll();
        // Removes the resume files left behind, so a restart in the next test does not bring back
        // this test's torrents.
        for (File file : stateFolder.exists() ? stateFolder.listFiles() : new File[0]) {
            file.delete();
        }
    }

    @Test
    public void torrentAtHttpAddressWithItsDataInPlaceIsCheckedAndFinishes() throws Exception {
        // Replaces the `KEEP_SEEDING` from `setUp`, so finishing shows up as a pause the test can
        // wait for.
        preferences().edit().putString("onTorrentFinish", "PAUSE_TORRENT").commit();
        makeTorrent(folder, null);
        // Port 0 lets the system choose a free loopback port, which is then read back to build the
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler reads the file on each request and sends its length as the content length.
        server.createContext("/seeded.torrent", exchange -> {
            byte[] body = Files.readAllBytes(new File(folder, "seeded.torrent").toPath());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            TorrentId id = add("http://127.0.0.1:" + server.getAddress().getPort() + "/seeded.torrent");
            // Mark 0 accepts any finish broadcast since the test began, because only one torrent
            // exists.
            awaitBroadcast(TorrentActions.TORRENT_FINISHED_IND, 0);
            await("paused on finish", () -> jni.getTorrent(id).isPaused());
            assertEquals(100, jni.getTorrent(id).getPercentProgress());
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The test expects the finish notification under the native id plus 1000; native id 3,
            // for example, gives notification 1003.
            assertNotNull(shadowOf(notifications).getNotification((int) id.getNativeTorrentId() + 1000));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void magnetLinkWaitsForMetadataUnderItsNameAndComesBackAfterRestart() throws Exception {
        // The `dn` value is URL-encoded, so "Some%20name" must come back as "Some name".
        String magnet = "magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567&dn=Some%20name";
        TorrentId id = add(magnet);
        Torrent torrent = jni.getTorrent(id);
        assertEquals("Some name", torrent.getName());
        assertTrue(torrent.isDownloadingMetaData());
        // Discovery is off and no peer is known, so the metadata cannot arrive.
        assertFalse(jni.hasMetaData(id));

        // The process dies: the session forgets the torrent, the metadata row stays.
        service.destroy();
        // Cleared so the next `pump` builds a new service, as after a process restart.
        service = null;
        jni.removeTorrent(id, false);
        // The restart has to re-add the magnet from its stored metadata row; the wait ends only
        // with exactly that one torrent under its name.
        client.startOnApplicationStart();
        await("magnet added again", () -> jni.getTorrents().size() == 1
                && "Some name".equals(jni.getTorrents().get(0).getName()));
    }

    @Test
    public void resumeDataBringsTheTorrentBackAfterRestart() throws Exception {
        makeTorrent(folder, null);
        TorrentId id = add(new File(folder, "seeded.torrent").getPath());
        FilenameFilter resumeFiles = (dir, name) -> name.endsWith(".resume");
        // Waits until exactly one resume file has been written for the single torrent.
        await("resume data saved", () -> stateFolder.listFiles(resumeFiles).length == 1);
        File resume = stateFolder.listFiles(resumeFiles)[0];
        // The bytes are kept so the file can be written back once the removal has finished.
        byte[] data = Files.readAllBytes(resume.toPath());

        // The process dies: the session forgets the torrent, its resume file stays.
        service.destroy();
        service = null;
        jni.removeTorrent(id, false);
        // An empty remove-operation table means the removal is done, so no pending removal acts on
        // the restored file.
        await("removal done", () -> DaoRegistry.getTorrentRemoveOperationDao().loadAll().isEmpty());
        Files.write(resume.toPath(), data);
        client.startOnApplicationStart();
        // The data is still in place, so the restored torrent must reach uploading.
        await("restored", () -> jni.getTorrents().size() == 1 && jni.getTorrents().get(0).isUploading());
        assertEquals("seeded.bin", jni.getTorrents().get(0).getName());
    }

    @Test
    public void listedTorrentPausesResumesAndIsRemovedWithOrWithoutItsData() throws Exception {
        makeTorrent(folder, null);
        String path = new File(folder, "seeded.torrent").getPath();
        TorrentId id = add(path);
        await("seeding", () -> jni.getTorrent(id).isUploading());

        // One mark serves the pause, resume and remove waits, because each looks for a different
        // action.
        int mark = broadcastCount();
        client.pauseTorrent(id);
        awaitBroadcast(TorrentActions.PAUSE_TORRENT_RESP, mark);
        assertTrue(jni.getTorrent(id).isPaused());
        client.resumeTorrent(id);
        awaitBroadcast(TorrentActions.RESUME_TORRENT_RESP, mark);
        assertTrue(jni.getTorrent(id).isRunning());

        // Passing false must leave the downloaded data on disk, as checked below.
        client.removeTorrent(id, false);
        awaitBroadcast(TorrentActions.REMOVE_TORRENT_RESP, mark);
        assertTrue(jni.getTorrents().isEmpty());
        File data = new File(folder, "seeded.bin");
        assertTrue(data.exists());

        TorrentId again = add(path);
        // A new mark is needed: the first `REMOVE_TORRENT_RESP` is already after the old mark and
        // would match at once.
        mark = broadcastCount();
        client.removeTorrent(again, true);
        awaitBroadcast(TorrentActions.REMOVE_TORRENT_RESP, mark);
        // Polled, because the data may still exist when the response arrives.
        await("data deleted", () -> !data.exists());
    }

    @Test
    public void detailsListFilesPrioritiesTrackersPeersAndMagnet() throws Exception {
        // Port 1 on loopback gives a tracker URL that answers nothing, so the tracker list is
        // non-empty while the peer list stays empty.
        String magnet = makeTorrent(folder, "http://127.0.0.1:1/announce");
        TorrentId id = add(new File(folder, "seeded.torrent").getPath());

        assertEquals(Arrays.asList("seeded.bin"), jni.getTorrentFiles(id));
        assertEquals(4, jni.getTorrentFilePriority(id, 0));
        // No pump or wait follows, so the test expects the new priority to be visible at once.
        TorrentServiceClient.setPriority(id, 0, 1);
        assertEquals(1, jni.getTorrentFilePriority(id, 0));
        assertEquals("http://127.0.0.1:1/announce", jni.getTrackers(id).get(0).getUrl());
        assertTrue(jni.getPeers(id).isEmpty());
        // Only the part before the first '&' is compared, so differences in the later parameters
        // do not matter.
        assertTrue(jni.makeMagnetUri(id).startsWith(magnet.substring(0, magnet.indexOf('&'))));
    }

    @Test
    public void policiesSetTheirAppErrorAndLiftIt() throws Exception {
        makeTorrent(folder, null);
        TorrentId id = add(new File(folder, "seeded.torrent").getPath());
        await("running", () -> jni.getTorrent(id).isRunning());

        setMobileConnected(false);
        client.notifyConnectivityChange();
        await("connection down", () -> jni.getTorrent(id).getError().isConnectionDownError());
        setMobileConnected(true);
        client.notifyConnectivityChange();
        await("connection back", () -> jni.getTorrent(id).isRunning());

        // Level 5 on a scale of 100 with no charger plugged. No client call follows, so the test
        // expects the sticky broadcast alone to bring the low-battery error.
        setBattery(5, 0);
        await("battery low", () -> jni.getTorrent(id).getError().isLowBatteryError());
        setBattery(100, BatteryManager.BATTERY_PLUGGED_AC);
        client.notifyChargerStateChanged(true);
        await("charging", () -> jni.getTorrent(id).isRunning());

        // The window starts two hours ahead and ends three hours ahead, wrapping at 24. At 22, for
        // example, it is "0:00" to "1:00", so the current hour always lies outside it.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        preferences().edit().putBoolean("downloadScheduleEnableCheckBox", true)
                .putString("downloadSchedulePeriodStartTime", (hour + 2) % 24 + ":00")
                .putString("downloadSchedulePeriodEndTime", (hour + 3) % 24 + ":00").commit();
        client.notifyDownloadScheduleChanged();
        await("outside the window", () -> jni.getTorrent(id).getError().isDownloadScheduleError());
        preferences().edit().putBoolean("downloadScheduleEnableCheckBox", false).commit();
        client.notifyDownloadScheduleChanged();
        await("schedule off", () -> jni.getTorrent(id).isRunning());

        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Pause and resume make the service check storage access again, now that the permission is
        // denied.
        client.pauseTorrent(id);
        client.resumeTorrent(id);
        await("no storage access", () -> jni.getTorrent(id).getError().isNoStorageAccessError());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Coming to the foreground is the event expected to recheck storage access and lift the
        // error.
        client.onApplicationEnterForeground();
        await("storage access back", () -> jni.getTorrent(id).isRunning());
    }

    @Test
    public void settingsChangesReachTheSession() throws Exception {
        // Starts the service with no torrents, so the session is running before any setting
        // changes.
        client.startOnApplicationStart();
        pump();
        int port;
        // Opens an ephemeral socket only to learn a free port, then closes it so the session can
        // bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The proxy is turned on and then off again; the port check below needs the session to
        // keep working after both changes.
        preferences().edit().putString("torrentProxyHostname", "127.0.0.1").putString("torrentProxyPort", "9")
                .putString("torrentProxyType", "SOCKS5").putBoolean("torrentProxyEnableCheckBox", true).commit();
        preferences().edit().putBoolean("torrentProxyEnableCheckBox", false).commit();
        preferences().edit().putString("torrentDownloadSpeedLimit", "100").putString("torrentUploadSpeedLimit", "50")
                .commit();
        preferences().edit().putString("torrentPort", String.valueOf(port)).commit();
        // A connection succeeds only once something listens on the new port, which the session
        // only does if it applied the setting.
        await("listening on the new port", () -> {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void magnetWithSeederAddressDownloadsTheSeedersFile() throws Exception {
        File seederFolder = Files.createTempDirectory("seeder").toFile();
        Process seeder = python(seederFolder, "seed", null);
        try {
            // Blocks until the seeder prints its first line, the magnet it is seeding.
            String magnet = new BufferedReader(new InputStreamReader(seeder.getInputStream())).readLine();
            TorrentId id = add(magnet);
            // With discovery off, the metadata and the data can only come from the seeder whose
            // address is in the magnet.
            awaitBroadcast(TorrentActions.TORRENT_METADATA_RECEIVED_IND, 0);
            awaitBroadcast(TorrentActions.TORRENT_FINISHED_IND, 0);
            assertTrue(jni.getTorrent(id).isUploading());
            // The downloaded file must match the seeder's byte for byte.
            assertTrue(Arrays.equals(Files.readAllBytes(new File(seederFolder, "seeded.bin").toPath()),
                    Files.readAllBytes(new File(folder, "seeded.bin").toPath())));
        } finally {
            // Stops the seeder even when an assertion fails.
            seeder.destroy();
        }
    }

    private SharedPreferences preferences() {
        // The preferences come from the application singleton, which is where the service reads
        // its settings.
        return DownloadManagerApplication.getInstance().getPreferences();
    }

    /** Writes seeded.bin and seeded.torrent into the folder with Debian's libtorrent; returns the magnet link. */
    private static String makeTorrent(File folder, String tracker) throws Exception {
        Process process = python(folder, "make", tracker);
        // The magnet line is read before `waitFor`, and `waitFor` must return exit code 0.
        String magnet = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        assertEquals(0, process.waitFor());
        return magnet;
    }

    private static Process python(File folder, String mode, String tracker) throws Exception {
        // The script is loaded from the test classpath. The tracker is passed as an empty argument
        // when there is none, so the script always receives three arguments.
        String script = new File(TorrentServiceTest.class.getResource("/torrent_seeder.py").toURI()).getPath();
        // Standard error goes to the test output; standard output stays piped so the magnet line
        // can be read.
        return new ProcessBuilder("/usr/bin/python3", script, folder.getPath(), mode, tracker == null ? "" : tracker)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
    }

    private void setBattery(int level, int plugged) {
        // Sent as a sticky broadcast with scale 100, so the level is a percentage and later
        // readers of the battery state see it too.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
    }

    private void setMobileConnected(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, connected
                ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // The same info is set for the mobile type and as the active network, so either lookup
        // sees the same state.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info);
        shadowOf(manager).setActiveNetworkInfo(info);
    }

    /** Adds through the client and returns the id of the ADD_TORRENT_RESP broadcast, which must say OK. */
    private TorrentId add(String uri) throws Exception {
        // Taken before the add, so only a response to this add can match.
        int mark = broadcastCount();
        client.addTorrent(uri);
        Intent response = awaitBroadcast(TorrentActions.ADD_TORRENT_RESP, mark);
        assertEquals("OK", response.getStringExtra("RESP_STATUS_PARAM"));
        // The id travels as a serializable extra of the response.
        return (TorrentId) response.getSerializableExtra("TORRENT_ID_PARAM");
    }

    private int broadcastCount() {
        return shadowOf(app).getBroadcastIntents().size();
    }

    private Intent awaitBroadcast(String action, int from) throws Exception {
        // A one-element array lets the lambda hand its match back out.
        Intent[] found = new Intent[1];
        await(action, () -> {
            // The snapshot gives the loop a fixed length while broadcasts keep being added.
            Object[] intents = shadowOf(app).getBroadcastIntents().toArray();
            // Returns the earliest match at or after `from`. With mark 5 and 8 recorded intents,
            // for example, indices 5 to 7 are checked.
            for (int i = from; i < intents.length && found[0] == null; i++) {
                if (intents[i] != null && action.equals(((Intent) intents[i]).getAction())) {
                    found[0] = (Intent) intents[i];
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Hands the intents started through the client to the service, as the system would. */
    private void pump() {
        // Runs the work posted to the main looper first, so intents it starts are queued before
        // the drain.
        shadowOf(Looper.getMainLooper()).idle();
        // Drains every started-service intent. Intents for other services are taken off the queue
        // and dropped.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (TorrentService.class.getName().equals(intent.getComponent().getClassName())) {
                // The first intent creates the service; later intents go to the same instance
                // until a test clears `service`.
                if (service == null) {
                    service = Robolectric.buildService(TorrentService.class, intent).create();
                }
                // Each start gets the next start id and no flags.
                service.withIntent(intent).startCommand(0, ++startId);
            }
        }
    }

    private void await(String what, Callable<Boolean> condition) throws Exception {
        // Every wait gives up after 30 seconds.
        long end = System.currentTimeMillis() + 30000;
        // Pumps before each check, so the service and the main looper keep working while the
        // condition is polled every 50 ms.
        for (pump(); !condition.call(); pump()) {
            // Fails with the label of the wait once the deadline has passed.
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
