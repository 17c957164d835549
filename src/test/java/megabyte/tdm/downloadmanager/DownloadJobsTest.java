package megabyte.tdm.downloadmanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import megabyte.tdm.db.DaoRegistry;
import megabyte.tdm.db.DatabaseHelper;
import megabyte.tdm.downloadmanager.model.DownloadInfo;
import megabyte.tdm.downloadmanager.model.DownloadThread;
import megabyte.tdm.settings.AppSettings;
import megabyte.tdm.util.DownloadStatusFormatter;
import vdd.fanigold.R;

/**
 * Each download job through DownloadController -> DownloadService -> task -> DAO, against a server
 * on the loopback address. Paths: /mode/size/name, mode r (ranges), n (no ranges), c (no length),
 * x (ranged requests dropped), e404 / e500 (error codes).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    /**
     * 3 << 20 is 3145728 bytes, the largest size the paths ask for; each byte is i * 31 % 251, so
     * index 9 holds 279 % 251 = 28 and nearby offsets differ, which makes a misplaced chunk show
     * in the file compare.
     */
    private static final byte[] DATA = new byte[3 << 20];
    static { for (int i = 0; i < DATA.length; i++) DATA[i] = (byte) (i * 31 % 251); }

    @Rule public TemporaryFolder dir = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final DownloadController controller = new DownloadController();
    /**
     * broadcasts is filled by the receiver on the main looper and requests by server threads, so
     * both are synchronized lists and are read under their own lock.
     */
    private final List<Intent> broadcasts = Collections.synchronizedList(new ArrayList<Intent>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Starts open; a test sets a new latch of 1 to hold every response after its first half until
     * countDown, and volatile lets server threads see the swap.
     */
    private volatile CountDownLatch gate = new CountDownLatch(0);
    private HttpServer server;
    private ServiceController<DownloadService> service;
    private int startId;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets held responses wait without blocking new requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        server.start();
        // Every test starts from ANY_INTERFACE; one test switches to LOCAL_ONLY to force a wait
        // for connection.
        pref("downloadNetworkInterface", "ANY_INTERFACE");
        AppSettings.setDownloadDirectoryRoot(dir.getRoot().getPath());
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        battery(100, BatteryManager.BATTERY_PLUGGED_AC);
        // Registers 100000 total, free and available blocks for "/" so space checks pass; one test
        // shrinks them to force a failure.
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        IntentFilter filter = new IntentFilter();
        // The receiver listens for every DownloadAction name, so all responses and indications
        // land in broadcasts.
        for (DownloadAction a : DownloadAction.values()) filter.addAction(a.name());
        app.registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { broadcasts.add(i); }
        }, filter);
        // Delivers any start intents already queued before a test begins.
        deliver();
    }

    @After
    public void tearDown() {
        // Opening the gate releases held server threads before the server stops.
        gate.countDown();
        server.stop(0);
        // Clears download rows so the next test starts with an empty table.
        DaoRegistry.getDownloadDao().deleteAll();
    }

    @Test
    public void startAddsRowFetchesFileAndToastsOnceForTheSameUrl() throws Exception {
        long id = start("/r/1000/a.txt", "a.txt");
        // The first start of a URL shows the queued toast.
        assertEquals(app.getString(R.string.downloadAddedToQueue), ShadowToast.getTextOfLatestToast());
        awaitFinished(id);
        assertFile("a.txt", 1000);
        // A finished download's row is gone from the DAO.
        assertFalse(DaoRegistry.getDownloadDao().contains(id));

        // With the gate held, b.txt is still running when the second start for the same URL
        // arrives.
        gate = new CountDownLatch(1);
        controller.startDownloadToPath("b.txt", url("/r/2000/b.txt"));
        controller.startDownloadToPath("b.txt", url("/r/2000/b.txt"));
        deliver();
        // Three responses: a.txt's and two for b.txt; both b.txt responses carry the same id, so
        // no second job was made.
        await(() -> count("START_DOWNLOAD_RESP") == 3);
        assertEquals(id(last("START_DOWNLOAD_RESP", 1)), id(last("START_DOWNLOAD_RESP", 0)));
        gate.countDown();
        awaitFinished(id(last("START_DOWNLOAD_RESP", 0)));
        assertFile("b.txt", 2000);

        // the name comes from the URL, where a '%' that starts no escape stays as it is
        int before = count("START_DOWNLOAD_RESP");
        controller.startDownload(url("/r/1000/100%.txt"));
        deliver();
        await(() -> count("START_DOWNLOAD_RESP") > before);
        // The file path is the name taken from the URL under the download root.
        assertEquals(new File(dir.getRoot(), "100%.txt").getPath(), info(id(last("START_DOWNLOAD_RESP", 0))).getFilePath());
    }

    @Test
    public void chunkedWithRangesAndSingleConnectionWithoutRangesOrLength() throws Exception {
        for (String path : new String[] {"/r/3145728/r.bin", "/n/2097152/n.bin", "/c/1500000/c.bin"}) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            // The segment after the mode is the size: "/c/1500000/c.bin" splits to "", "c",
            // "1500000", "c.bin".
            awaitFinished(start(path, name));
            assertFile(name, Integer.parseInt(path.split("/")[2]));
        }
        // One ranged request per file is the bytes=0-0 probe; r.bin then needs three chunk
        // requests, while n.bin, whose server ignores ranges, needs none beyond the probe.
        assertEquals(3, countRequests("/r/3145728/r.bin bytes=") - 1);
        assertEquals(0, countRequests("/n/2097152/n.bin bytes=") - 1);
    }

    @Test
    public void pauseResumeAfterServiceRestartThenRestartAndRemove() throws Exception {
        gate = new CountDownLatch(1);
        long id = start("/r/3145728/p.bin", "p.bin");
        // Four ranged requests: the probe plus three workers.
        await(() -> countRequests("/r/3145728/p.bin bytes=") == 4);
        // each worker has written the first half of its range, so the pause saves a position past its start
        await(() -> halvesWritten("/r/3145728/p.bin bytes=", "p.bin"));
        assertEquals("OK", request(() -> controller.pauseDownload(info(id)), "PAUSE_DOWNLOAD_RESP"));
        assertEquals(4, info(id).getStatus());
        // the stopped workers save their positions: rows in SQLite, past each chunk's start
        await(() -> rows("SELECT 1 FROM downloadThreads WHERE curChunkPos > curChunkStart AND downloadId=" + id) == 3);
        List<String> expected = new ArrayList<>();
        // Each saved worker must be resumed from its position to its chunk's last byte: start
        // 1048576, length 1048576 and position 1572864 give bytes=1572864-2097151.
        for (Object o : DaoRegistry.getDownloadThreadDao().loadAll(id)) {
            DownloadThread t = (DownloadThread) o;
            expected.add("/r/3145728/p.bin bytes=" + t.getPosition() + "-" + (t.getStart() + t.getLength() - 1));
        }

        // Destroying the service and clearing the field makes deliver() build a new instance, so
        // the resume runs in a fresh service.
        service.destroy();
        service = null;
        // Opens the gate before resuming so the resumed responses run through in full.
        gate.countDown();
        assertEquals("OK", request(() -> controller.resumeDownload(info(id)), "RESUME_DOWNLOAD_RESP"));
        awaitFinished(id);
        assertFile("p.bin", 3145728);
        // Every expected range appears among the logged requests.
        assertTrue(requests.containsAll(expected));

        gate = new CountDownLatch(1);
        long id2 = start("/n/2097152/s.bin", "s.bin");
        // A nonzero length shows the n download is under way.
        await(() -> new File(dir.getRoot(), "s.bin").length() > 0);
        // The n server ignores ranges, and the controller refuses to pause such a download.
        assertEquals("PAUSE_NOT_SUPPORTED", request(() -> controller.pauseDownload(info(id2)), "PAUSE_DOWNLOAD_RESP"));
        assertEquals("OK", request(() -> controller.removeDownload(info(id2)), "REMOVE_DOWNLOAD_RESP"));
        await(() -> !new File(dir.getRoot(), "s.bin").exists() && !DaoRegistry.getDownloadDao().contains(id2));

        long id3 = start("/e404/10/f.bin", "f.bin");
        await(() -> info(id3).isFailed());
        assertEquals("OK", request(() -> controller.restartDownload(info(id3)), "RESTART_DOWNLOAD_RESP"));
        // After the restart the failed row's id is no longer stored.
        assertFalse(DaoRegistry.getDownloadDao().contains(id3));
        // "null" is the missing Range header; two such requests show the restart fetched the file
        // again.
        await(() -> countRequests("/e404/10/f.bin null") == 2);
    }

    @Test
    public void resumeRightAfterPauseKeepsTheNewTask() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        gate = new CountDownLatch(1);
        long id = start("/r/3145728/k.bin", "k.bin");
        await(() -> countRequests("/r/3145728/k.bin bytes=") == 4);
        await(() -> halvesWritten("/r/3145728/k.bin bytes=", "k.bin"));
        // the paused workers wait to save their positions until the resumed task runs
        synchronized (DaoRegistry.getDownloadThreadDao()) {
            // Holding the DAO's monitor keeps a stopped worker blocked, which the check below
            // finds as a BLOCKED thread with saveChunk on its stack.
            assertEquals("OK", request(() -> controller.pauseDownload(info(id)), "PAUSE_DOWNLOAD_RESP"));
            // a stopped worker waits only after the stop has written its status
            await(() -> Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> t.getKey().getState() == Thread.State.BLOCKED
                    && Arrays.stream(t.getValue()).anyMatch(f -> f.getMethodName().equals("saveChunk"))));
            assertEquals("OK", request(() -> controller.resumeDownload(info(id)), "RESUME_DOWNLOAD_RESP"));
            // A second bytes=0-0 request is the resumed task's probe.
            await(() -> countRequests("/r/3145728/k.bin bytes=0-0") == 2);
            // The notification under the download id is present while the paused task's workers
            // are still blocked.
            assertNotNull(shadowOf(nm).getNotification((int) id));
        }
        // the paused task has ended once its stop thread clears the notification
        await(() -> shadowOf(nm).getNotification((int) id) == null);
        // A later pause succeeds, so the resumed task was kept.
        assertEquals("OK", request(() -> controller.pauseDownload(info(id)), "PAUSE_DOWNLOAD_RESP"));
    }

    @Test
    public void queueRunsAtMostMaxParallelAndStartsTheNextWhenOneEnds() throws Exception {
        // Only one download may run at a time.
        pref("maxParallelDownloads", "1");
        gate = new CountDownLatch(1);
        long first = start("/r/1000/q1.txt", "q1.txt");
        long second = start("/r/1000/q2.txt", "q2.txt");
        await(() -> countRequests("/r/1000/q1.txt") == 1);
        // The second row keeps status 1 while its file has not yet been requested.
        assertEquals(1, info(second).getStatus());
        assertEquals(0, countRequests("/r/1000/q2.txt"));
        gate.countDown();
        awaitFinished(first);
        awaitFinished(second);
        // Opening the gate lets the first end, after which the queue starts the second.
        assertFile("q2.txt", 1000);
    }

    @Test
    public void classifiedErrorsEndAsFailedRowsWithTheirText() throws Exception {
        // Each server mode yields its own error code and text: e404 and e500 answer with that
        // status, and x drops every ranged request except the probe.
        assertFailed(start("/e404/10/e1", "e1"), 2002, R.string.downloadErrorRemoteFileRemoved);
        assertFailed(start("/e500/10/e2", "e2"), 1002, R.string.downloadErrorUnhandledHttpCode);
        assertFailed(start("/x/2097152/e3", "e3"), 2004, R.string.downloadErrorConnectionLost);
        // The connection-lost failure schedules an alarm whose intent carries
        // RESTORE_CONNECTION_LOST_DOWNLOADS_IND.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        await(() -> alarms.getScheduledAlarms().stream().anyMatch(a -> "RESTORE_CONNECTION_LOST_DOWNLOADS_IND"
                .equals(shadowOf(a.operation).getSavedIntent().getAction())));
        // Ten available blocks leave no room for e4's 2097152 bytes.
        ShadowStatFs.registerStats("/", 100, 10, 10);
        assertFailed(start("/r/2097152/e4", "e4"), 1006, R.string.downloadErrorInsufficientSpace);
    }

    @Test
    public void networkAndBatteryPoliciesFailAndResume() throws Exception {
        pref("downloadNetworkInterface", "LOCAL_ONLY");
        long id = start("/r/1000/w.txt", "w.txt");
        // Text 0 skips the generic failure text; the waiting-for-connection text is checked on the
        // next line.
        assertFailed(id, 2004, 0);
        assertEquals(app.getString(R.string.downloadErrorWaitingForConnection), DownloadStatusFormatter.getStatusText(info(id)));
        pref("downloadNetworkInterface", "ANY_INTERFACE");
        // The broadcast plus an idle let the app's receivers run; deliver() then runs the service
        // starts they queued.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        deliver();
        awaitFinished(id);

        // Level 10 of scale 100, with no power source plugged in.
        battery(10, 0);
        long id2 = start("/r/1000/l.txt", "l.txt");
        assertFailed(id2, 2005, 0);
        assertEquals(app.getString(R.string.downloadErrorBatteryLow), DownloadStatusFormatter.getStatusText(info(id2)));
        battery(80, BatteryManager.BATTERY_PLUGGED_AC);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        deliver();
        awaitFinished(id2);
    }

    @Test
    public void timeWindowFailsOutsideAndTheStartAlarmResumes() throws Exception {
        // Enables the schedule with a window from 120 to 180 minutes ahead, so the current time
        // lies outside it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("downloadScheduleEnableCheckBox", true).commit();
        window(120, 180);
        controller.onDownloadScheduleNewSettings();
        deliver();
        long id = start("/r/1000/t.txt", "t.txt");
        assertFailed(id, 2006, 0);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm startAlarm = null;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if ("DOWNLOAD_SCHEDULE_START_IND".equals(shadowOf(a.operation).getSavedIntent().getAction())) startAlarm = a;
        }
        long ahead = startAlarm.triggerAtTime - System.currentTimeMillis();
        // window() drops the seconds, so the start lies more than 119 and at most 120 minutes
        // ahead.
        assertTrue(ahead > 119 * 60000L && ahead <= 120 * 60000L);
        // Moving the window to span the current time before firing lets the download run.
        window(-60, 60);
        alarms.fireAlarm(startAlarm);
        deliver();
        awaitFinished(id);
    }

    @Test
    public void appStartResumesOrFailsRunningRowsAndForegroundResumesStorageWaits() throws Exception {
        // Two rows are stored with status 2 and no service running; unknown has no size, while
        // sized has 2097152 and an empty file.
        megabyte.tdm.db.dao.DownloadDao dao = DaoRegistry.getDownloadDao();
        DownloadInfo unknown = new DownloadInfo(new File(dir.getRoot(), "u.txt").getPath(), url("/r/1000/u.txt"));
        DownloadInfo sized = new DownloadInfo(dir.newFile("k.txt").getPath(), url("/n/2097152/k.txt"));
        dao.insert(unknown);
        dao.insert(sized);
        dao.updateStatus(unknown.getId(), 2);
        dao.updateStatus(sized.getId(), 2);
        dao.updateFileSize(sized.getId(), 2097152);
        controller.onApplicationStart();
        deliver();
        awaitFinished(unknown.getId());
        // On start the unknown-size row is fetched again and finishes, while the sized one fails
        // with 1008 and loses its file.
        assertEquals(1008, info(sized.getId()).getErrorCode());
        assertFalse(new File(sized.getFilePath()).exists());

        // Without write permission the download fails with 2007; granting it again and entering
        // the foreground resumes it.
        shadowOf(app).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        long id = start("/r/1000/g.txt", "g.txt");
        assertFailed(id, 2007, 0);
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        controller.onApplicationEnterForeground();
        deliver();
        awaitFinished(id);
    }

    @Test
    public void notificationsShowRefreshCompleteAndCancelOnRemove() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        gate = new CountDownLatch(1);
        long id = start("/r/1000/m.txt", "m.txt");
        long id2 = start("/r/3145728/m2.bin", "m2.bin");
        // The progress notification is posted under the download id as soon as the job starts.
        assertNotNull(shadowOf(nm).getNotification((int) id));
        nm.cancel((int) id);
        // Five seconds of main-looper time let the periodic refresh post it again after the
        // cancel.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        Notification progress = shadowOf(nm).getNotification((int) id);
        assertEquals("m.txt", progress.extras.getString(Notification.EXTRA_TITLE));
        assertTrue((progress.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Removing m2 cancels its notification and deletes its partial file.
        assertEquals("OK", request(() -> controller.removeDownload(info(id2)), "REMOVE_DOWNLOAD_RESP"));
        await(() -> shadowOf(nm).getNotification((int) id2) == null && !new File(dir.getRoot(), "m2.bin").exists());
        gate.countDown();
        awaitFinished(id);
        // The completion notification uses the id plus 1000 and replaces the progress one.
        await(() -> shadowOf(nm).getNotification((int) id + 1000) != null);
        assertNull(shadowOf(nm).getNotification((int) id));
        Notification done = shadowOf(nm).getNotification((int) id + 1000);
        Intent open = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals("megabyte.download.activity.MainActivity", open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("SHOW_FILE_MANAGER_VIEW_PARAM", false));
        // Completion vibrates for 500 ms.
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    // ---- helpers

    private void serve(HttpExchange ex) throws java.io.IOException {
        // A path such as "/r/1000/a.txt" splits to "", "r", "1000", "a.txt": p[1] is the mode and
        // p[2] the size.
        String[] p = ex.getRequestURI().getPath().split("/");
        String range = ex.getRequestHeaders().getFirst("Range");
        // Logged as "path range", with "null" when no Range header was sent.
        requests.add(ex.getRequestURI().getPath() + " " + range);
        if (p[1].startsWith("e")) {
            // The e modes answer with the code after the "e" and a length of -1, meaning no body.
            ex.sendResponseHeaders(Integer.parseInt(p[1].substring(1)), -1);
            ex.close();
            return;
        }
        int size = Integer.parseInt(p[2]), from = 0, to = size - 1, code = 200;
        // The n mode ignores Range and answers 200 with the whole body.
        if (range != null && !p[1].equals("n")) {
            // The x mode closes every ranged request except the bytes=0-0 probe.
            if (p[1].equals("x") && !range.equals("bytes=0-0")) {
                ex.close();
                return;
            }
            // "bytes=a-b" loses its six-character prefix; the end is clamped to size - 1, so
            // bytes=0-4095 on a 1000-byte file serves 0-999.
            String[] r = range.substring(6).split("-");
            from = Integer.parseInt(r[0]);
            to = Math.min(Integer.parseInt(r[1]), size - 1);
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
        }
        // A length of 0 makes HttpServer send the body chunked, so the c mode gives no
        // Content-Length.
        ex.sendResponseHeaders(code, p[1].equals("c") ? 0 : to - from + 1);
        try (OutputStream out = ex.getResponseBody()) {
            // Writes the first half, flushes, waits up to 20 s on the gate, then writes the rest:
            // for 0-999 half is 500, so bytes 0-499 go out before the wait.
            int half = from + (to - from + 1) / 2;
            out.write(DATA, from, half - from);
            out.flush();
            gate.await(20, TimeUnit.SECONDS);
            out.write(DATA, half, to + 1 - half);
        } catch (Exception e) {
            // the client went away
        }
    }

    /** True when the file holds the last byte served before the gate for each request with this prefix. */
    private boolean halvesWritten(String prefix, String name) {
        try (RandomAccessFile file = new RandomAccessFile(new File(dir.getRoot(), name), "r")) {
            for (String request : new ArrayList<>(requests)) {
                if (request.startsWith(prefix)) {
                    String[] range = request.substring(prefix.length()).split("-");
                    int from = Integer.parseInt(range[0]);
                    // The last byte served before the gate: for bytes=1048576-2097151, at =
                    // 1048576 + 524288 - 1 = 1572863; for the probe bytes=0-0 the sum is -1, so
                    // max gives from + 1, byte 1.
                    int at = Math.max(from + 1, from + (Integer.parseInt(range[1]) - from + 1) / 2 - 1);
                    file.seek(at);
                    // read() returns 0 to 255, so DATA's signed byte is masked before the compare.
                    if (file.read() != (DATA[at] & 0xff)) return false;
                }
            }
            return true;
        } catch (java.io.IOException e) {
            // A file not yet created counts as not written.
            return false;
        }
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The host's part: runs each start request that the app made on one live service. */
    private void deliver() {
        // Intents for other services are skipped; the DownloadService is built once and reused
        // until a test clears the field.
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (!i.getComponent().getClassName().equals(DownloadService.class.getName())) continue;
            if (service == null) service = Robolectric.buildService(DownloadService.class, i).create();
            service.withIntent(i).startCommand(0, ++startId);
        }
    }

    private long start(String path, String name) {
        // Counts responses first, then waits for a new one and takes its id from the newest
        // START_DOWNLOAD_RESP.
        int before = count("START_DOWNLOAD_RESP");
        controller.startDownloadToPath(name, url(path));
        deliver();
        await(() -> count("START_DOWNLOAD_RESP") > before);
        return id(last("START_DOWNLOAD_RESP", 0));
    }

    private String request(Runnable call, String action) {
        int before = count(action);
        call.run();
        deliver();
        await(() -> count(action) > before);
        // The response's RESP_STATUS_PARAM, such as "OK" or "PAUSE_NOT_SUPPORTED".
        return last(action, 0).getStringExtra("RESP_STATUS_PARAM");
    }

    private void awaitFinished(long id) {
        await(() -> broadcasts.stream().anyMatch(i -> i.getAction().equals("DOWNLOAD_FINISHED_IND") && id(i) == id));
        // After DOWNLOAD_FINISHED_IND the row must be gone or not failed.
        assertFalse(DaoRegistry.getDownloadDao().contains(id) && info(id).isFailed());
    }

    private void assertFailed(long id, int reason, int text) {
        // The error color is checked on every call; a text of 0 skips only the text check.
        await(() -> info(id).isFailed());
        DownloadInfo info = info(id);
        assertEquals(reason, info.getErrorCode());
        assertEquals(R.color.downloadErrorStateColor, DownloadStatusFormatter.getStatusColor(info));
        if (text != 0) {
            assertEquals(app.getString(R.string.downloadStateFailed) + " (" + app.getString(text) + ")",
                    DownloadStatusFormatter.getStatusText(info));
        }
    }

    private void assertFile(String name, int size) throws Exception {
        assertArrayEquals(Arrays.copyOf(DATA, size), Files.readAllBytes(new File(dir.getRoot(), name).toPath()));
    }

    private int rows(String sql) {
        // A raw query on the shared helper; the row count is the result.
        try (android.database.Cursor c = DatabaseHelper.getInstance().getReadableDatabase().rawQuery(sql, null)) {
            return c.getCount();
        }
    }

    private static DownloadInfo info(long id) {
        return DaoRegistry.getDownloadDao().load(id);
    }

    private static long id(Intent i) {
        return i.getLongExtra("DOWNLOAD_ID_PARAM", -1);
    }

    private int count(String action) {
        // Idles the main looper first so broadcasts sent from other threads reach the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        synchronized (broadcasts) {
            return (int) broadcasts.stream().filter(i -> i.getAction().equals(action)).count();
        }
    }

    private Intent last(String action, int back) {
        synchronized (broadcasts) {
            List<Intent> list = new ArrayList<>();
            for (Intent i : broadcasts) if (i.getAction().equals(action)) list.add(i);
            // back counts from the newest: 0 is the last match, 1 the one before it.
            return list.get(list.size() - 1 - back);
        }
    }

    private int countRequests(String prefix) {
        synchronized (requests) {
            return (int) requests.stream().filter(r -> r.startsWith(prefix)).count();
        }
    }

    private void pref(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, value).commit();
    }

    private void window(int startFromNow, int endFromNow) {
        Calendar c = Calendar.getInstance();
        // Minutes since midnight, so 23:30 is 1410.
        int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        pref("downloadSchedulePeriodStartTime", hhmm(now + startFromNow));
        pref("downloadSchedulePeriodEndTime", hhmm(now + endFromNow));
    }

    private static String hhmm(int minutes) {
        // Wraps into one day: 1410 + 120 = 1530 gives 90, "1:30", and -30 gives 1410, "23:30".
        int m = (minutes % 1440 + 1440) % 1440;
        return (m / 60) + ":" + String.format("%02d", m % 60);
    }

    private void battery(int level, int plugged) {
        // An EXTRA_PLUGGED of 0 means running on battery.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
    }

    private static void await(BooleanSupplier condition) {
        // Polls every 20 ms, idling the main looper each time, and fails after 30 s.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
