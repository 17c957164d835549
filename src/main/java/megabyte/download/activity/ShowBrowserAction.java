/*
 * A drawer command that may show an interstitial ad, then switches to the browser view.
 */
package megabyte.download.activity;

import megabyte.tdm.ads.InterstitialManager;

final class ShowBrowserAction implements MenuAction {
	final MainActivity activity;
	
	ShowBrowserAction(MainActivity activity) {
		this.activity = activity;
	}

	@Override
    public final void perform()  {
	    InterstitialManager.tryShow();		
		activity.showView(activity.browserView);
	}
}
