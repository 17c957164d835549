package megabyte.tdm.ui.view;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import megabyte.download.activity.MainActivity;

/**
 * One screen of the main activity: its content view, options menu, Back key and toolbar view.
 * MainActivity.showView shows one at a time.
 */
public abstract class MainView {

	protected final MainActivity activity;

	protected MainView(MainActivity activity) {
		this.activity = activity;
	}

	/** The content shown in the main activity while this screen is shown. */
	public abstract View getView();

	public void onShow() {
	}

	public void onHide() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	/**
	 * False leaves the item to the activity's own handling.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	/** True if the screen used the Back key; otherwise the activity's default applies. */
	public boolean handleBackKey() {
		// By default Back only closes the drawer. The result of closeDrawer decides whether the
		// key counts as used, so an override that skips this leaves an open drawer on Back.
		return activity.closeDrawer();
	}

	public boolean onSearchRequested() {
		return false;
	}

	/** A view for the toolbar while this screen is shown, or null. */
	public View getCustomView() {
		return null;
	}
}
