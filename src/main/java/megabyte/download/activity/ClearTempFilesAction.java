package megabyte.download.activity;

import megabyte.tdm.ads.InterstitialManager;

/**
 * Tries to show an interstitial, then switches to the browser view.
 */
final class ClearTempFilesAction implements MenuAction {
	final MainActivity activity;
	
	ClearTempFilesAction(MainActivity activity) {
		this.activity = activity;
	}

	@Override
    public final void perform()  {
	    InterstitialManager.tryShow();		
		activity.showView(activity.browserView);
	}
}
