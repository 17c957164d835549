package megabyte.tdm.ui;

import megabyte.download.activity.MainActivity;
import megabyte.tdm.progress.ProgressListener;
import megabyte.tdm.toolbar.ToolbarController;

/**
 * The large-screen delegate; the screens behave as on a phone.
 */
public class TabletDelegate extends PhoneDelegate {

	public TabletDelegate(MainActivity activity, ToolbarController toolbarController, ProgressListener progressListener) {
		// Adds no behaviour of its own; every call goes to PhoneDelegate.
		super(activity, toolbarController, progressListener);
	}
}
