package megabyte.download.activity;

import megabyte.tdm.ads.InterstitialManager;

/**
 * Tries to show an interstitial, then switches to the download manager view.
 */
final class ClearDownloadsAction implements MenuAction {

	final MainActivity activity;
	
	ClearDownloadsAction(MainActivity activity) {
		this.activity = activity;
	}

	@Override
    public final void perform()  {
	    InterstitialManager.tryShow();		
		activity.showView(activity.downloadManagerView);
	}
}
