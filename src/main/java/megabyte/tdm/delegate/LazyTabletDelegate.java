/*
 * Builds a TabletDelegate on first use from the stored activity, toolbar controller and progress
 * listener, with refreshMenu reaching only an already-built delegate.
 */
package megabyte.tdm.delegate;

import megabyte.download.activity.MainActivity;
import megabyte.tdm.progress.ProgressListener;
import megabyte.tdm.toolbar.ToolbarController;
import megabyte.tdm.ui.MainDelegate;
import megabyte.tdm.ui.TabletDelegate;
import megabyte.tdm.ui.main.menu.MenuDelegate;

/**
 * Lazily builds the tablet layout delegate; it has the same structure as LazyPhoneDelegate but
 * creates a TabletDelegate.
 */
public final class LazyTabletDelegate extends LazyDelegate {

	/**
	 * Kept only to be passed to the TabletDelegate constructor when createDelegate runs.
	 */
	private MainActivity activity;
	private ToolbarController toolbarController;
	private ProgressListener progressListener;

	public LazyTabletDelegate(MainActivity activity, ToolbarController toolbarController, ProgressListener progressListener) {
		this.activity = activity;
		this.toolbarController = toolbarController;
		this.progressListener = progressListener;
	}

	/**
	 * Does nothing before the first lifecycle or menu call; afterwards the cast assumes the built
	 * delegate also implements MenuDelegate.
	 */
	public final void refreshMenu() {
		MenuDelegate delegate = (MenuDelegate) this.getDelegate();
		if (delegate != null) {
			delegate.refreshMenu();
		}
	}

	@Override
	protected final MainDelegate createDelegate() {
		return new TabletDelegate(activity, toolbarController, progressListener);
	}
}
