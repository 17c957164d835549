/*
 * List screen fed by a self-reposting Runnable on the main looper: each run reloads the adapter
 * with all downloads and all torrents, then schedules itself 1000 ms later. onShow, and onResume
 * for a shown screen, start the chain; onHide, onPause and onDestroy cancel it, so polling stops
 * whenever the screen is hidden, paused or destroyed.
 */
package megabyte.tdm.ui.view;

import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import megabyte.download.activity.MainActivity;
import megabyte.tdm.downloadmanager.DownloadController;
import megabyte.tdm.filebrowser.DownloadListAdapter;
import megabyte.tdm.torrentmanager.TorrentManagerJni;
import megabyte.tdm.util.DialogFactory;

import vdd.fanigold.R;

/**
 * The download list: downloads, then torrents, reloaded every second while shown.
 */
public class DownloadManagerView extends MainView {

	private static final long REFRESH_INTERVAL_MS = 1000;

	private final View view;
	private final DownloadListAdapter adapter;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable refresher = new Runnable() {
		@Override
		public void run() {
			reload();
			handler.postDelayed(this, REFRESH_INTERVAL_MS);
		}
	};
	/**
	 * Remembers across a pause whether the screen is shown, so onResume restarts polling only for
	 * a shown screen.
	 */
	private boolean shown = false;

	public DownloadManagerView(MainActivity activity) {
		super(activity);
		view = activity.getLayoutInflater().inflate(R.layout.download_manager_view, null);
		ListView list = (ListView) view.findViewById(R.id.downloadList);
		list.setEmptyView(view.findViewById(R.id.downloadListEmpty));
		// Starts with two empty lists; the first reload fills them.
		adapter = new DownloadListAdapter(activity, new ArrayList(), new ArrayList());
		list.setAdapter(adapter);
	}

	@Override
	public View getView() {
		return view;
	}

	public DownloadListAdapter getAdapter() {
		return adapter;
	}

	public void reload() {
		// Runs on the main thread each tick, building a new DownloadController and reading the
		// torrents from the native manager.
		adapter.setItems(new DownloadController().getAllDownloads(), TorrentManagerJni.getInstance().getTorrents());
	}

	@Override
	public void onShow() {
		shown = true;
		startRefresh();
	}

	@Override
	public void onHide() {
		shown = false;
		handler.removeCallbacks(refresher);
	}

	@Override
	public void onResume() {
		if (shown) {
			startRefresh();
		}
	}

	@Override
	public void onPause() {
		handler.removeCallbacks(refresher);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(refresher);
	}

	private void startRefresh() {
		// Cancels any pending tick first, so repeated shows or resumes never start a second chain,
		// which would double the refresh rate.
		handler.removeCallbacks(refresher);
		refresher.run();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.download_manager_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.addDownload) {
			DialogFactory.createEmptyNewDownloadDialog(activity).show();
			return true;
		}
		return false;
	}
}
