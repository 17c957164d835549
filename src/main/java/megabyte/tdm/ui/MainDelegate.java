package megabyte.tdm.ui;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * The main screen's lifecycle, menu, Back and search calls, as MainActivity forwards them.
 */
public interface MainDelegate {

	void onResume();

	void onPause();

	void onDestroy();

	/**
	 * onBackPressed and handleBackKey both return true when the Back key was consumed.
	 */
	boolean onBackPressed();

	boolean onCreateOptionsMenu(Menu menu);

	boolean onOptionsItemSelected(MenuItem item);

	boolean onSearchRequested();

	View getCustomView();

	boolean handleBackKey();
}
