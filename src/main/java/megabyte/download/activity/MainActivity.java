/*
 * Builds the four screens and the seven drawer entries once in onCreate, then keeps at most one
 * screen attached to the content container; showView is the only place that swaps it and records
 * it in currentView. The first screen comes from the launching intent's extras and otherwise from
 * the saved startup setting. The delegate is picked from the screen size and must exist before any
 * showView call, since every switch ends by asking it to refresh the menu. Each drawer entry's
 * action is given this activity.
 */
package megabyte.download.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import megabyte.tdm.ads.InterstitialManager;
import megabyte.tdm.delegate.LazyDelegate;
import megabyte.tdm.delegate.LazyPhoneDelegate;
import megabyte.tdm.delegate.LazyTabletDelegate;
import megabyte.tdm.progress.ProgressBarUpdater;
import megabyte.tdm.settings.AppSettings;
import megabyte.tdm.settings.StartupScreen;
import megabyte.tdm.toolbar.ToolbarController;
import megabyte.tdm.ui.view.BrowserView;
import megabyte.tdm.ui.view.DownloadManagerView;
import megabyte.tdm.ui.view.FileManagerView;
import megabyte.tdm.ui.view.MainView;
import megabyte.tdm.ui.view.TorrentSearchView;
import megabyte.tdm.util.ThemeUtils;

import vdd.fanigold.R;

/**
 * The main screen: a drawer of entries over one of four screens (browser, torrent search, file
 * manager, download list). Menu, Back and lifecycle calls go through the phone or tablet delegate.
 */
public class MainActivity extends AppCompatActivity {

	/**
	 * Filled once in onCreate, before DrawerMenuAdapter is built from it.
	 */
	List<DrawerMenuItem> menuEntries = new ArrayList<DrawerMenuItem>();
	DrawerLayout drawerLayout;
	ListView drawerList;

	/**
	 * Each screen is created once in onCreate and kept, so showView reattaches the same instance
	 * rather than building a new one.
	 */
	BrowserView browserView;
	TorrentSearchView torrentSearchView;
	FileManagerView fileManagerView;
	DownloadManagerView downloadManagerView;

	private ViewGroup content;
	/**
	 * Null until the first showView. It is compared by reference, so showing the screen that is
	 * already current does nothing.
	 */
	private MainView currentView;
	private LazyDelegate delegate;
	private ActionBarDrawerToggle drawerToggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so that the inflated views
		// pick it up.
		ThemeUtils.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ToolbarController toolbarController = new ToolbarController(toolbar);
		ProgressBarUpdater progressBarUpdater = new ProgressBarUpdater((ProgressBar) findViewById(R.id.progressBar));
		content = (ViewGroup) findViewById(R.id.mainContent);

		browserView = new BrowserView(this, progressBarUpdater);
		torrentSearchView = new TorrentSearchView(this, progressBarUpdater);
		fileManagerView = new FileManagerView(this);
		downloadManagerView = new DownloadManagerView(this);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		drawerList = (ListView) findViewById(R.id.drawerList);
		menuEntries.add(new DrawerMenuItem(R.drawable.ic_menu_browser, R.string.initEntryBrowser, new ShowBrowserAction(this)));
		menuEntries.add(new DrawerMenuItem(R.drawable.ic_menu_torrent_search, R.string.initEntryTorrentSearch, new ShowTorrentSearchAction(this)));
		menuEntries.add(new DrawerMenuItem(R.drawable.ic_menu_file_manager, R.string.initEntryFileManager, new ShowFileManagerAction(this)));
		menuEntries.add(new DrawerMenuItem(R.drawable.ic_menu_downloads, R.string.initEntryDownloads, new ShowDownloadsAction(this)));
		menuEntries.add(new DrawerMenuItem(R.drawable.ic_menu_reload, R.string.initEntryReload, new ReloadListAction(this)));
		menuEntries.add(new DrawerMenuItem(R.drawable.ic_menu_settings, R.string.initEntrySettings, new OpenSettingsAction(this)));
		menuEntries.add(new DrawerMenuItem(R.drawable.ic_menu_share, R.string.initEntryShare, new ShareAppAction(this)));
		drawerList.setAdapter(new DrawerMenuAdapter(menuEntries, getLayoutInflater()));
		drawerList.setOnItemClickListener(new DrawerItemClickListener(this));
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawerOpen, R.string.drawerClose);
		drawerLayout.addDrawerListener(drawerToggle);
		drawerToggle.syncState();

		// Large or bigger screen layouts get the tablet delegate and smaller ones the phone
		// delegate. Either way it is set before the first showView below, which calls
		// delegate.refreshMenu and would fail on null.
		if (getResources().getConfiguration().isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)) {
			delegate = new LazyTabletDelegate(this, toolbarController, progressBarUpdater);
		} else {
			delegate = new LazyPhoneDelegate(this, toolbarController, progressBarUpdater);
		}

		// Intent extras win over the startup setting: a launch carrying
		// SHOW_DOWNLOAD_MANAGER_VIEW_PARAM opens the download list even if the setting names the
		// browser.
		if (!showRequestedView(getIntent())) {
			showView(getStartupView(AppSettings.getStartupScreen()));
		}
		InterstitialManager.preload();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent makes later getIntent calls return it. With neither extra set,
		// the current screen stays.
		setIntent(intent);
		showRequestedView(intent);
	}

	/**
	 * A notification opens the file manager or the download list through a boolean extra.
	 */
	private boolean showRequestedView(Intent intent) {
		// The extras are checked in this order, so if both are true the file manager wins.
		if (intent.getBooleanExtra("SHOW_FILE_MANAGER_VIEW_PARAM", false)) {
			showView(fileManagerView);
			return true;
		}
		if (intent.getBooleanExtra("SHOW_DOWNLOAD_MANAGER_VIEW_PARAM", false)) {
			showView(downloadManagerView);
			return true;
		}
		return false;
	}

	/**
	 * The download list is returned for any value not listed. A null screen throws
	 * NullPointerException at the switch.
	 */
	private MainView getStartupView(StartupScreen screen) {
		switch (screen) {
		case WEB_BROWSER:
			return browserView;
		case TORRENT_SEARCH:
			return torrentSearchView;
		case FILE_MANAGER:
			return fileManagerView;
		default:
			return downloadManagerView;
		}
	}

	/**
	 * The outgoing screen gets onHide before its view is removed. currentView is updated before
	 * onShow and refreshMenu, so getCurrentView already returns the new screen while they run.
	 */
	public void showView(MainView view) {
		if (view == currentView) {
			return;
		}
		if (currentView != null) {
			currentView.onHide();
		}
		content.removeAllViews();
		content.addView(view.getView());
		currentView = view;
		view.onShow();
		delegate.refreshMenu();
	}

	public MainView getCurrentView() {
		return currentView;
	}

	public void reloadList() {
		downloadManagerView.reload();
	}

	/** Opens the drawer; false if it was already open. */
	public boolean openDrawer() {
		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			return false;
		}
		drawerLayout.openDrawer(GravityCompat.START);
		return true;
	}

	/** Closes the drawer; false if it was not open. */
	public boolean closeDrawer() {
		if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
			return false;
		}
		drawerLayout.closeDrawer(GravityCompat.START);
		return true;
	}

	public void destroyViews() {
		browserView.onDestroy();
		torrentSearchView.onDestroy();
		fileManagerView.onDestroy();
		downloadManagerView.onDestroy();
	}

	@Override
	protected void onResume() {
		// The delegate is resumed after the platform's onResume and paused before its onPause, so
		// it runs only while the activity is fully active.
		super.onResume();
		delegate.onResume();
	}

	@Override
	protected void onPause() {
		delegate.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The delegate is torn down first, then the interstitial manager, then the platform
		// activity.
		delegate.onDestroy();
		InterstitialManager.destroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The delegate gets the Back key first. Only when it returns false does the default
		// handling run.
		if (!delegate.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return delegate.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle is asked first, so the toolbar's drawer icon opens and closes the
		// drawer before the delegate sees the item. The chain stops at the first handler that
		// returns true.
		return drawerToggle.onOptionsItemSelected(item) || delegate.onOptionsItemSelected(item)
				|| super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onSearchRequested() {
		return delegate.onSearchRequested() || super.onSearchRequested();
	}
}
