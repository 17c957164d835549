/*
 * Lazily builds the phone layout delegate from the activity, toolbar controller and progress
 * listener held here, and lets callers refresh its menu.
 */
package megabyte.tdm.delegate;

import megabyte.download.activity.MainActivity;
import megabyte.tdm.progress.ProgressListener;
import megabyte.tdm.toolbar.ToolbarController;
import megabyte.tdm.ui.MainDelegate;
import megabyte.tdm.ui.PhoneDelegate;
import megabyte.tdm.ui.main.menu.MenuDelegate;

public final class LazyPhoneDelegate extends LazyDelegate {

	private MainActivity activity;
	private ToolbarController toolbarController;
	private ProgressListener progressListener;

	public LazyPhoneDelegate(MainActivity activity, ToolbarController toolbarController, ProgressListener progressListener) {
		this.activity = activity;
		this.toolbarController = toolbarController;
		this.progressListener = progressListener;
	}

	/**
	 * Acts only on a delegate already built and does nothing before the first forwarded call; the
	 * cast requires the built PhoneDelegate to also be a MenuDelegate.
	 */
	public final void refreshMenu() {
		MenuDelegate delegate = (MenuDelegate) this.getDelegate();
		if (delegate != null) {
			delegate.refreshMenu();
		}
	}

	@Override
	protected final MainDelegate createDelegate() {
		return new PhoneDelegate(activity, toolbarController, progressListener);
	}

}
