/*
 * Builds MainActivity and checks which screen it shows first, what each drawer entry does, the
 * download list rows with their buttons, and how back acts in the browser. start idles the main
 * looper after setup, and settle draws frames until the drawer's animation is over, so the drawer
 * state can be read. Services the buttons start are read in order from the application's record of
 * started services, so clearStartedServices runs first to drop those started during setup.
 * Settings are committed before the activity is built so that it reads them.
 */
package megabyte.download.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import megabyte.tdm.db.DaoRegistry;
import megabyte.tdm.downloadmanager.model.DownloadInfo;
import megabyte.tdm.torrentmanager.pojo.Torrent;
import megabyte.tdm.torrentmanager.pojo.TorrentId;
import vdd.fanigold.R;

/** The main screen: startup screen, drawer entries, download list and browser. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static void setting(String key, String value) {
		// commit writes at once, so the next start sees the value.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(key, value).commit();
	}

	private static MainActivity start(Intent intent) {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Runs the work posted during setup before the test looks at the views.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static MainActivity start() {
		return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	/** Runs frames until the drawer's animation ends; a frame draws the window. */
	private static void settle(MainActivity activity) {
		View decor = activity.getWindow().getDecorView();
		// Frames need a canvas the size of the window; ten rounds of 100 ms give one second of
		// looper time.
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			decor.draw(canvas);
		}
	}

	private static void clearStartedServices() {
		// Takes started services until none is left.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
		}
	}

	private static String nextServiceAction() {
		// Throws a NullPointerException when no service was started since the last read.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction();
	}

	@Test
	public void opensOnTheStartupScreenOrTheOneANotificationAsksFor() {
		MainActivity activity = start();
		assertSame(activity.downloadManagerView, activity.getCurrentView());

		setting("startupScreen", "TORRENT_SEARCH");
		activity = start();
		assertSame(activity.torrentSearchView, activity.getCurrentView());
		// The startup view is also the one attached as the first child of the content frame.
		assertSame(activity.torrentSearchView.getView(),
				((android.view.ViewGroup) activity.findViewById(R.id.mainContent)).getChildAt(0));

		// The extra wins over the startup setting, which is still TORRENT_SEARCH here.
		activity = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("SHOW_FILE_MANAGER_VIEW_PARAM", true));
		assertSame(activity.fileManagerView, activity.getCurrentView());
	}

	@Test
	public void drawerEntriesShowTheirScreensOrRunTheirActions() {
		MainActivity activity = start();
		ListView list = activity.drawerList;
		String[] texts = new String[list.getAdapter().getCount()];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = ((TextView) list.getAdapter().getView(i, null, list)).getText().toString();
		}
		assertEquals(Arrays.asList("Browser", "Torrent search", "File manager", "Downloads", "Reload list",
				"Settings", "Share with"), Arrays.asList(texts));

		Object[] screens = { activity.browserView, activity.torrentSearchView, activity.fileManagerView,
				activity.downloadManagerView };
		// The first four entries map to the four screens in this order; each click also closes the
		// drawer, which settle lets finish.
		for (int i = 0; i < screens.length; i++) {
			activity.drawerLayout.openDrawer(GravityCompat.START, false);
			list.performItemClick(null, i, i);
			assertSame(screens[i], activity.getCurrentView());
			settle(activity);
			assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
		}

		// Only a reload through entry 4 brings the new row into the adapter, which stays empty
		// until then.
		DaoRegistry.getDownloadDao().insert(new DownloadInfo(0, 4, 0, "/sdcard/a.bin", "http://127.0.0.1/a.bin", 1, 2));
		assertEquals(0, activity.downloadManagerView.getAdapter().getCount());
		list.performItemClick(null, 4, 4);
		assertEquals(1, activity.downloadManagerView.getAdapter().getCount());

		// Entry 5 opens the settings activity and entry 6 wraps a share of the store link in a
		// chooser.
		list.performItemClick(null, 5, 5);
		assertEquals(PreferencesActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 6, 6);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=vdd.fanigold",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void downloadListShowsDownloadsAndTorrentsWithWorkingButtons() {
		DownloadInfo download = new DownloadInfo(0, 4, 0, "/sdcard/movie.mp4", "http://127.0.0.1/movie.mp4", 512, 1024);
		DaoRegistry.getDownloadDao().insert(download);
		MainActivity activity = start();
		Torrent torrent = new Torrent(new TorrentId(7), "linux.iso", "/sdcard", 2, 0, 0, 2048, 1024, 50, 1, 2, 3, 4,
				0, 0, 1024, 0);
		// Without the native library the torrent list is empty, so the torrent is handed over here.
		activity.downloadManagerView.getAdapter().setItems(DaoRegistry.getDownloadDao().loadAll(),
				Collections.singletonList(torrent));
		ListView list = (ListView) activity.downloadManagerView.getView().findViewById(R.id.downloadList);
		// Services started during setup are dropped, so the next read gives the intent of the
		// button clicked.
		clearStartedServices();

		// Finds the download by id, since the adapter lists downloads first and the torrent is
		// taken as the last row.
		int position = 0;
		while (((DownloadInfo) list.getAdapter().getItem(position)).getId() != download.getId()) {
			position++;
		}
		View row = list.getAdapter().getView(position, null, list);
		assertEquals("movie.mp4", text(row, R.id.downloadName));
		assertEquals("Paused", text(row, R.id.downloadStatus));
		// A paused download hides its pause button and offers resume and cancel.
		assertEquals(View.GONE, row.findViewById(R.id.downloadPauseButton).getVisibility());
		row.findViewById(R.id.downloadResumeButton).performClick();
		assertEquals("RESUME_DOWNLOAD_REQ", nextServiceAction());
		row.findViewById(R.id.downloadCancelButton).performClick();
		assertEquals("REMOVE_DOWNLOAD_REQ", nextServiceAction());

		row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals("linux.iso", text(row, R.id.downloadName));
		assertEquals("1 / 2KB", text(row, R.id.downloadStatus));
		row.findViewById(R.id.downloadPauseButton).performClick();
		assertEquals("PAUSE_TORRENT_REQ", nextServiceAction());
		// Clicking a torrent that has no metadata yet only shows a toast.
		row.performClick();
		assertEquals(activity.getString(R.string.torrentNoMetaDataMsg), ShadowToast.getTextOfLatestToast());

		shadowOf(activity).clickMenuItem(R.id.addDownload);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void browserLoadsTheHomePageAndBackFollowsTheSetting() {
		setting("webBrowserHomePage", "127.0.0.1/home");
		setting("startupScreen", "WEB_BROWSER");
		MainActivity activity = start();
		WebView web = activity.browserView.getWebView();
		assertEquals("http://127.0.0.1/home", shadowOf(web).getLastLoadedUrl());

		// Two history entries let the view go back, so the first back press calls goBack once and
		// the activity stays.
		shadowOf(web).pushEntryToHistory("http://127.0.0.1/home");
		shadowOf(web).pushEntryToHistory("http://127.0.0.1/page");
		activity.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(activity.isFinishing());

		// With SHOW_MENU_DRAWER, back opens the drawer and goBack is not called again.
		setting("webBrowserBackButtonAction", "SHOW_MENU_DRAWER");
		activity.onBackPressed();
		settle(activity);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));

		// A download the page starts opens the new download dialog with the URL filled in.
		shadowOf(web).getDownloadListener().onDownloadStart("http://127.0.0.1/file.zip", "", "", "application/zip", 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("http://127.0.0.1/file.zip", text(dialog.findViewById(R.id.newDownloadUrlEdit).getRootView(),
				R.id.newDownloadUrlEdit));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
