package megabyte.tdm.delegate;

import megabyte.download.activity.MainActivity;
import megabyte.tdm.progress.ProgressListener;
import megabyte.tdm.toolbar.ToolbarController;
import megabyte.tdm.ui.MainDelegate;
import megabyte.tdm.ui.TabletDelegate;
import megabyte.tdm.ui.main.menu.MenuDelegate;

/**
 * Lazily builds the tablet layout delegate; it has the same structure as ActivityDelegate but
 * creates a TabletDelegate.
 */
public final class SecondaryDelegate extends LazyDelegate {

	private MainActivity activity;
	private ToolbarController playerState;
	private ProgressListener settings;

	public SecondaryDelegate(MainActivity activity, ToolbarController playerState, ProgressListener settings) {
		this.activity = activity;
		this.playerState = playerState;
		this.settings = settings;
	}

	public final void refreshMenu() {
		// The cast assumes TabletDelegate implements MenuDelegate. Until a lifecycle call creates
		// the delegate, the refresh is a no-op.
		MenuDelegate delegate = (MenuDelegate) this.getDelegate();
		if (delegate != null) {
			delegate.refreshMenu();
		}
	}

	@Override
	protected final MainDelegate createDelegate() {
		return new TabletDelegate(activity, playerState, settings);
	}
}
