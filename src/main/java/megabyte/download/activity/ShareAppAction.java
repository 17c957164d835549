/*
 * A drawer command that records a "share" screen view and then opens the app-sharing intent.
 */
package megabyte.download.activity;

import megabyte.tdm.util.Analytics;
import megabyte.tdm.util.IntentUtils;

final class ShareAppAction implements MenuAction {
	
	final MainActivity activity;
	
	ShareAppAction(MainActivity activity) {
    	this.activity = activity;    	
    }

    @Override
    public final void perform() {
        Analytics.trackScreen("share");
        IntentUtils.shareApp(activity);
    }
}
