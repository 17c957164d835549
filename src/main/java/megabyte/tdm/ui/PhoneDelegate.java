/*
 * Main-screen delegate that asks the activity for the current screen on every call and forwards to
 * it, doing nothing or answering false when there is none. menuView remembers the screen the menu
 * was last built for; when refreshMenu invalidates the menu and onCreateOptionsMenu then sees a
 * different screen, it resets the progress bar and swaps the toolbar view before inflating.
 */
package megabyte.tdm.ui;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import megabyte.download.activity.MainActivity;
import megabyte.tdm.progress.ProgressListener;
import megabyte.tdm.toolbar.ToolbarController;
import megabyte.tdm.ui.main.menu.MenuDelegate;
import megabyte.tdm.ui.view.MainView;

/**
 * Hands the main screen's menu, Back key, search and lifecycle calls to the screen shown, and
 * keeps the toolbar's custom view and the progress bar in step with it.
 */
public class PhoneDelegate implements MainDelegate, MenuDelegate {

	protected final MainActivity activity;
	protected final ToolbarController toolbarController;
	protected final ProgressListener progressListener;

	/**
	 * Compared by reference with the current screen to detect a switch; stays null until the first
	 * menu build.
	 */
	private MainView menuView;
	private View customView;

	public PhoneDelegate(MainActivity activity, ToolbarController toolbarController, ProgressListener progressListener) {
		this.activity = activity;
		this.toolbarController = toolbarController;
		this.progressListener = progressListener;
	}

	private MainView getView() {
		return activity.getCurrentView();
	}

	@Override
	public void refreshMenu() {
		activity.supportInvalidateOptionsMenu();
	}

	@Override
	public void onResume() {
		if (getView() != null) {
			getView().onResume();
		}
	}

	@Override
	public void onPause() {
		if (getView() != null) {
			getView().onPause();
		}
	}

	@Override
	public void onDestroy() {
		// Hands teardown to the activity's destroyViews; no screen's onDestroy is called from
		// here.
		activity.destroyViews();
	}

	@Override
	public boolean onBackPressed() {
		return handleBackKey();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (getView() != menuView) {
			// A new screen starts with a hidden progress bar and its own toolbar view.
			menuView = getView();
			progressListener.updateProgress(0);
			// Cleared first so the previous screen's toolbar view is gone even when the new screen
			// supplies none.
			toolbarController.clearCustomViews();
			customView = menuView == null ? null : menuView.getCustomView();
			if (customView != null) {
				toolbarController.addCustomView(customView, new Toolbar.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
		if (menuView != null) {
			menuView.onCreateOptionsMenu(menu, activity.getMenuInflater());
		}
		// Always true, so the menu is shown even when no screen inflated items into it.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return getView() != null && getView().onOptionsItemSelected(item);
	}

	@Override
	public boolean onSearchRequested() {
		return getView() != null && getView().onSearchRequested();
	}

	@Override
	public View getCustomView() {
		return customView;
	}

	@Override
	public boolean handleBackKey() {
		return getView() != null && getView().handleBackKey();
	}
}
