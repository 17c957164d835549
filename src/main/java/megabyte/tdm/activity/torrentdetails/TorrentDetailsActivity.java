/*
 * Shows one torrent's details. It reads the torrent id from the launching intent, adds the details
 * fragment, and starts an ad provider whose resume, pause and destroy follow the activity's
 * lifecycle. Without an id the activity finishes at once. The toolbar's share item builds a magnet
 * link for the same torrent through the native torrent manager and hands it, with the torrent's
 * name, to a share intent.
 */
package megabyte.tdm.activity.torrentdetails;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import megabyte.tdm.ads.AdProvider;
import megabyte.tdm.ads.AdProviderChain;
import megabyte.tdm.activity.torrentdetails.fragment.TorrentDetailsFragment;
import megabyte.tdm.util.ActionBarUtils;
import megabyte.tdm.util.IntentUtils;
import megabyte.tdm.util.ThemeUtils;
import megabyte.tdm.torrentmanager.TorrentManagerJni;
import megabyte.tdm.torrentmanager.TorrentServiceClient;
import megabyte.tdm.torrentmanager.pojo.TorrentId;

import vdd.fanigold.R;

public class TorrentDetailsActivity extends AppCompatActivity {
	private static final String TAG = TorrentDetailsActivity.class.getSimpleName();
	private AdProvider adProvider;
	private TorrentId torrentId;
	private TorrentServiceClient torrentManager = new TorrentServiceClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be applied before super.onCreate and setContentView create any views;
		// otherwise they keep the default theme.
		ThemeUtils.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.torrent_details_main_content_view);
		setSupportActionBar(((Toolbar) findViewById(R.id.toolbar)));
		ActionBarUtils.showBackButton(getSupportActionBar());

		// The id travels as the TORRENT_ID_PARAM extra. A missing extras bundle and a missing key
		// both leave it null.
		torrentId = (getIntent().getExtras() == null) ? null
				: (TorrentId) getIntent().getExtras().get("TORRENT_ID_PARAM");

		if (torrentId == null) {
			// Calling finish() inside onCreate skips onResume and onPause, so only onDestroy can
			// see a null adProvider.
			finish();
		} else {

			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.contentContainer, TorrentDetailsFragment.newInstance(torrentId), TorrentDetailsFragment.TAG)
					.commit();

			adProvider = new AdProviderChain(this, findViewById(R.id.torrentDetailsRoot),
					"TorrentDetails");
			adProvider.load();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		adProvider.resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		adProvider.pause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adProvider != null) {
			adProvider.destroy();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The string resource id doubles as the menu item id, and onOptionsItemSelected switches
		// on that id.
		MenuItemCompat.setShowAsAction(
				menu.add(0, R.string.torrentShareTxt, 0, R.string.torrentShareTxt).setIcon(R.drawable.ic_menu_share),
				MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res;

		switch (item.getItemId()) {
			// The toolbar's up arrow, shown in onCreate, acts like the back key.
			case android.R.id.home:
				onBackPressed();
				res = true;
				break;
			case R.string.torrentShareTxt:
				// The name and the magnet link both come from the native manager, looked up by the
				// id read in onCreate.
				String title = TorrentManagerJni.getInstance().getTorrent(torrentId).getName();
				String uri = TorrentManagerJni.getInstance().makeMagnetUri(torrentId);
				IntentUtils.shareTorrent(this, title, uri);
				res = true;
				break;
			default:
				res = super.onOptionsItemSelected(item);
				break;
		}

		return res;
	}
}
