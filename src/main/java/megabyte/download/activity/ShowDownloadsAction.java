/*
 * A drawer command that may show an interstitial ad, then switches to the download manager view.
 */
package megabyte.download.activity;

import megabyte.tdm.ads.InterstitialManager;

final class ShowDownloadsAction implements MenuAction {

	final MainActivity activity;
	
	ShowDownloadsAction(MainActivity activity) {
		this.activity = activity;
	}

	@Override
    public final void perform()  {
	    InterstitialManager.tryShow();		
		activity.showView(activity.downloadManagerView);
	}
}
