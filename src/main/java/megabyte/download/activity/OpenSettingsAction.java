/*
 * A drawer command that opens the app's preferences screen.
 */
package megabyte.download.activity;

import megabyte.tdm.util.IntentUtils;

final class OpenSettingsAction implements MenuAction {

	final MainActivity activity;
	
	OpenSettingsAction(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public final void perform() {
		IntentUtils.openPreferences(activity);
	}
}
