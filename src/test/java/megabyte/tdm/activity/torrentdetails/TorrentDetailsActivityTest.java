/*
 * Drives the torrent details screen from start to finish. Each test makes a torrent with a Python
 * helper script and adds it through TorrentServiceClient, as the app does. It waits for the
 * ADD_TORRENT_RESP broadcast, then opens the screen by clicking the torrent's row in
 * MainActivity's download list. It then checks the tabs, the shown values, file priorities,
 * sharing and closing. Robolectric leaves started-service intents undelivered, so idle() hands
 * them to one TorrentService it builds when first needed, and await() alternates idle() with a
 * condition until a 30 s deadline. tearDown removes every torrent from the TorrentManagerJni
 * singleton, which keeps them from one test to the next.
 */
package megabyte.tdm.activity.torrentdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import megabyte.download.activity.MainActivity;
import megabyte.tdm.DownloadManagerApplication;
import megabyte.tdm.db.DaoRegistry;
import megabyte.tdm.settings.AppSettings;
import megabyte.tdm.torrentmanager.TorrentActions;
import megabyte.tdm.torrentmanager.TorrentManagerJni;
import megabyte.tdm.torrentmanager.TorrentService;
import megabyte.tdm.torrentmanager.TorrentServiceClient;
import megabyte.tdm.torrentmanager.pojo.Torrent;
import megabyte.tdm.torrentmanager.pojo.TorrentId;

import vdd.fanigold.R;

/**
 * The details screen for a torrent added through TorrentServiceClient and opened from its row in the download list.
 * Same sandbox configuration as TorrentServiceTest: the JVM binds the native library to one class loader.
 */
@RunWith(RobolectricTestRunner.class)
public class TorrentDetailsActivityTest {
    /**
     * Written into each .torrent by makeTorrent and expected back as the single row of the
     * Trackers tab.
     */
    private static final String TRACKER = "http://127.0.0.1:1/announce";

    /** The native session keeps its resume files in the files folder of the test that started it. */
    private static File stateFolder;

    private final Application app = RuntimeEnvironment.getApplication();
    private final TorrentManagerJni jni = TorrentManagerJni.getInstance();
    /**
     * Built lazily by idle() from the first TorrentService start intent and reused for every later
     * one; null until then.
     */
    private ServiceController<TorrentService> service;
    /**
     * Start id passed to each startCommand, raised by one per delivered intent as the system
     * would.
     */
    private int startId;
    private File folder;
    private int port;

    @Before
    public void setUp() throws Exception {
        // Only the first test sets this, so every later test reads resume files where the session
        // started rather than under its own getFilesDir().
        if (stateFolder == null) {
            stateFolder = new File(app.getFilesDir(), "torrents");
        }
        // A fresh temporary download root per test, so seeded.bin and seeded.torrent from an
        // earlier test are never reused.
        folder = Files.createTempDirectory("details").toFile();
        AppSettings.setDownloadDirectoryRoot(folder.getPath());
        // Binding port 0 lets the system choose a free port; the socket closes at the end of the
        // block so the torrent session can bind the same port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // DHT, LSD, UPnP and NAT-PMP are turned off and the session's port is fixed, so the only
        // peer is the leecher script given that port; commit() writes synchronously before any
        // service reads the values.
        DownloadManagerApplication.getInstance().getPreferences().edit().putBoolean("torrentDhtEnableCheckBox", false)
                .putBoolean("torrentLsdEnableCheckBox", false).putBoolean("torrentUpnpEnableCheckBox", false)
                .putBoolean("torrentNatPmpEnableCheckBox", false).putString("torrentPort", String.valueOf(port))
                .putString("downloadNetworkInterface", "ANY_INTERFACE").putString("onTorrentFinish", "KEEP_SEEDING").commit();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A sticky battery intent reporting level 100 of scale 100, so whatever reads
        // ACTION_BATTERY_CHANGED sees a full battery.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 100)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    @After
    public void tearDown() {
        // Null when no TorrentService intent was delivered during the test.
        if (service != null) {
            service.destroy();
        }
        // Removing all torrents here means the next test's download list holds only its own row,
        // which clickRow reads at position 0.
        for (Torrent torrent : jni.getTorrents()) {
            jni.removeTorrent(torrent.getId(), false);
        }
    }

    @Test
    public void tabsShowTheTorrentAndInfoIsRefreshedWhileShown() throws Exception {
        TorrentId id = addSeeding("make");
        Activity activity = open(id);
        ViewPager pager = activity.findViewById(R.id.pager);
        // Gathers the pager adapter's titles in page order; the page indexes used below (1 Files,
        // 2 Peers, 3 Trackers) follow this order.
        String[] titles = new String[pager.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = pager.getAdapter().getPageTitle(i).toString();
        }
        assertEquals("[Info, Files, Peers, Trackers]", Arrays.toString(titles));

        assertEquals("seeded.bin", text(activity, R.id.torrentDetailsBasicInfoNameValue));
        assertEquals(folder.getPath(), text(activity, R.id.torrentDetailsBasicInfoSavePathValue));
        // Done equals total because the data already lies in the download folder, so the torrent
        // is complete and seeding from the start.
        assertEquals("195.31 / 195.31KB", text(activity, R.id.torrentDetailsBasicInfoProgressValue));
        // Seeds and peers read 0/0 since no peer has connected yet and peer discovery is off.
        assertEquals("0/0", text(activity, R.id.torrentDetailsBasicInfoSeedsValue));
        assertEquals("0/0", text(activity, R.id.torrentDetailsBasicInfoPeedsValue));
        assertEquals("0 KB/s", text(activity, R.id.torrentDetailsBasicInfoUploadSpeedValue));
        assertEquals("0 KB/s", text(activity, R.id.torrentDetailsBasicInfoDownloadSpeedValue));
        assertEquals("0B", text(activity, R.id.torrentDetailsBasicInfoTotalDownloadedValue));
        assertEquals("0B", text(activity, R.id.torrentDetailsBasicInfoTotalUploadedValue));

        // A peer downloads the file from the app while the screen is shown.
        File peerFolder = Files.createTempDirectory("peer").toFile();
        // The leecher gets the .torrent, a folder of its own and the app's listening port; it runs
        // as a separate process until destroyed.
        Process peer = new ProcessBuilder("/usr/bin/python3", resource("torrent_leecher.py"),
                new File(folder, "seeded.torrent").getPath(), peerFolder.getPath(), String.valueOf(port)).start();
        try {
            // Polls until the Info tab's uploaded total moves off "0B", which shows the Info
            // values refresh while the screen stays open.
            await("uploaded shown", () -> !text(activity, R.id.torrentDetailsBasicInfoTotalUploadedValue).equals("0B"));
            pager.setCurrentItem(2);
            ListView peers = activity.findViewById(R.id.torrentPeerList);
            await("peer listed", () -> peers.getCount() == 1);
            // Exactly one row, the leecher on the loopback address.
            assertEquals("127.0.0.1", ((TextView) peers.getChildAt(0).findViewById(R.id.peerAddress)).getText());
        } finally {
            // Destroyed in finally so a timed-out await does not leave the process running into
            // later tests.
            peer.destroy();
        }
        // The list is looked up again on each poll; once the leecher has gone the Peers page must
        // drop its row.
        await("peer gone", () -> ((ListView) activity.findViewById(R.id.torrentPeerList)).getCount() == 0);
        pager.setCurrentItem(3);
        // One idle after switching lets the Trackers page fill before it is read.
        idle();
        ListView trackers = activity.findViewById(R.id.torrentTrackerList);
        assertEquals(1, trackers.getCount());
        assertEquals(TRACKER, ((TextView) trackers.getChildAt(0).findViewById(R.id.trackerUrl)).getText().toString());
    }

    @Test
    public void fileTickAndRatingSetTheFilePriority() throws Exception {
        // The torrent holds pad files between f0, f1 and f2; the tab lists the user's files only.
        TorrentId id = addSeeding("multi");
        Activity activity = open(id);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        ListView files = activity.findViewById(R.id.torrentFilesList);
        assertEquals(3, files.getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals("f" + i, ((TextView) files.getChildAt(i).findViewById(R.id.torrentFileName)).getText());
        }
        CheckBox tick = files.getChildAt(1).findViewById(R.id.fileManagerFileMarkCheckBox);
        RatingBar rating = files.getChildAt(1).findViewById(R.id.torrentFilePrioRating);
        assertTrue(tick.isChecked());
        assertEquals(4, (int) rating.getRating());

        tick.performClick();
        // File index 1 here is f1 in the tab's numbering, which counts user files only; the saved
        // list below counts pad files too.
        await("unticked", () -> jni.getTorrentFilePriority(id, 1) == 0);
        assertEquals(0, (int) rating.getRating());
        // The session saves the real files' priorities, pad files included: f1 is its third file.
        await("f1 saved unwanted", () -> saved("13:file_priorityli4ei4ei0ee"));
        // The listener is called directly as a user change (fromUser true) instead of dragging the
        // bar.
        rating.getOnRatingBarChangeListener().onRatingChanged(rating, 2, true);
        await("rated", () -> jni.getTorrentFilePriority(id, 1) == 2);
        await("f1 saved at 2", () -> saved("13:file_priorityli4ei4ei2ee"));
        // A nonzero rating ticks the file's box again.
        assertTrue(tick.isChecked());
    }

    @Test
    public void shareSendsNameAndMagnetAndBackArrowCloses() throws Exception {
        // makeTorrent's first output line is the magnet link for the same seeded.bin torrent added
        // next.
        String magnet = makeTorrent("make");
        TorrentId id = add(new File(folder, "seeded.torrent").getPath());
        Activity activity = open(id);
        shadowOf(activity).clickMenuItem(R.string.torrentShareTxt);
        // The started activity is a chooser; the share intent itself travels in its EXTRA_INTENT.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Torrent: seeded.bin", share.getStringExtra(Intent.EXTRA_SUBJECT));
        String link = share.getStringExtra(Intent.EXTRA_TEXT);
        // Only the magnet up to its first '&' is compared; the link is passed as the assertion
        // message so a failure shows it.
        assertTrue(link, link.startsWith(magnet.substring(0, magnet.indexOf('&'))));
        assertFalse(activity.isFinishing());
        // android.R.id.home is the action bar's back arrow; clicking it must finish the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutMetadataTheRowOnlyToastsAndWithoutIdTheScreenCloses() throws Exception {
        // The magnet names no tracker and peer discovery is off, so its metadata cannot arrive and
        // the torrent stays without files.
        TorrentId id = add("magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567&dn=x");
        clickRow(id);
        // Null means the row click started no activity; only the toast below appears.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.torrentNoMetaDataMsg), ShadowToast.getTextOfLatestToast());
        // Removed as the app does, so no later start adds the magnet again.
        new TorrentServiceClient().removeTorrent(id, false);
        // Waits until both the native session and the unresolved-metadata table have dropped the
        // magnet.
        await("forgotten", () -> jni.getTorrents().isEmpty()
                && DaoRegistry.getTorrentUnresolvedMetaDataDao().loadAll().isEmpty());

        // The intent carries no torrent id; create() alone is enough for the screen to finish
        // itself.
        Activity activity = Robolectric.buildActivity(TorrentDetailsActivity.class,
                new Intent(app, TorrentDetailsActivity.class)).create().get();
        assertTrue(activity.isFinishing());
    }

    /** Adds the torrent of the files in place and waits until it seeds. */
    private TorrentId addSeeding(String mode) throws Exception {
        makeTorrent(mode);
        TorrentId id = add(new File(folder, "seeded.torrent").getPath());
        // isUploading turns true once the session has checked the files in place and begun
        // seeding.
        await("seeding", () -> jni.getTorrent(id).isUploading());
        return id;
    }

    /** Clicks the torrent's row in the download list and shows the screen it starts. */
    private Activity open(TorrentId id) throws Exception {
        clickRow(id);
        // Under Robolectric the row click only records the intent; the activity is built from it
        // here.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TorrentDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume; idle() then delivers service intents and runs
        // posted work so the tabs hold data.
        Activity activity = Robolectric.buildActivity(TorrentDetailsActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Shows the download list as a notification does and clicks the one torrent's row. */
    private void clickRow(TorrentId id) {
        // The extra asks MainActivity to open on the download list, as a notification's intent
        // does.
        Intent list = new Intent(app, MainActivity.class).putExtra("SHOW_DOWNLOAD_MANAGER_VIEW_PARAM", true);
        Activity main = Robolectric.buildActivity(MainActivity.class, list).setup().get();
        idle();
        // Row 0 is the only torrent, since tearDown cleared the session; its shown name must match
        // the native name before the click.
        View row = ((ListView) main.findViewById(R.id.downloadList)).getChildAt(0);
        assertEquals(jni.getTorrent(id).getName(), ((TextView) row.findViewById(R.id.downloadName)).getText());
        row.performClick();
    }

    /** True when a resume file that the session saved holds the text. */
    private static boolean saved(String text) throws Exception {
        // listFiles returns null when the folder is absent, which the loop condition treats as no
        // files.
        File[] files = stateFolder.listFiles((dir, name) -> name.endsWith(".resume"));
        for (int i = 0; files != null && i < files.length; i++) {
            // ISO-8859-1 maps each byte to one char, so binary bencoded data is searched byte for
            // byte without decode errors.
            if (new String(Files.readAllBytes(files[i].toPath()), StandardCharsets.ISO_8859_1).contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Writes seeded.bin ("make") or seeded/f0..f2 ("multi") and seeded.torrent naming TRACKER; returns the magnet. */
    private String makeTorrent(String mode) throws Exception {
        Process process = new ProcessBuilder("/usr/bin/python3", resource("torrent_seeder.py"), folder.getPath(),
                mode, TRACKER).start();
        // Reads the first output line before waitFor, then requires exit status 0.
        String magnet = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        assertEquals(0, process.waitFor());
        return magnet;
    }

    private static String resource(String name) throws Exception {
        // Turns a test classpath resource into a file path that python3 can open.
        return new File(TorrentDetailsActivityTest.class.getResource("/" + name).toURI()).getPath();
    }

    /** Adds through the client as the app does and returns the id of the OK response. */
    private TorrentId add(String uri) throws Exception {
        // Only broadcasts sent after this mark count, so a response left from an earlier add is
        // never taken.
        int mark = shadowOf(app).getBroadcastIntents().size();
        new TorrentServiceClient().addTorrent(uri);
        // A one-element array so the lambda can store the match it finds.
        Intent[] found = new Intent[1];
        await("added", () -> {
            // Scans only the new broadcasts and stops at the first ADD_TORRENT_RESP.
            for (int i = mark; i < shadowOf(app).getBroadcastIntents().size() && found[0] == null; i++) {
                Intent intent = shadowOf(app).getBroadcastIntents().get(i);
                found[0] = TorrentActions.ADD_TORRENT_RESP.equals(intent.getAction()) ? intent : null;
            }
            return found[0] != null;
        });
        assertEquals("OK", found[0].getStringExtra("RESP_STATUS_PARAM"));
        // The id the service assigned, read back from the response.
        return (TorrentId) found[0].getSerializableExtra("TORRENT_ID_PARAM");
    }

    /** Hands the started service intents to the service, as the system would, and runs the main looper 1 s on. */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Drains every started-service intent and skips those for other services; one
        // TorrentService is built when first needed and reused so its state persists across
        // commands.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (TorrentService.class.getName().equals(intent.getComponent().getClassName())) {
                if (service == null) {
                    service = Robolectric.buildService(TorrentService.class, intent).create();
                }
                service.withIntent(intent).startCommand(0, ++startId);
            }
        }
    }

    private void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        // idle() runs before the first check and after each failed one, with 50 ms sleeps; the
        // deadline is checked only while the condition is false, so a condition true on the first
        // call returns without sleeping.
        for (idle(); !condition.call(); idle()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
