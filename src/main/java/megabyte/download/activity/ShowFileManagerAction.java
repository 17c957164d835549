/*
 * A drawer command that may show an interstitial ad, then switches to the file manager view.
 */
package megabyte.download.activity;

import megabyte.tdm.ads.InterstitialManager;

final class ShowFileManagerAction implements MenuAction {

	final MainActivity activity;
	
	ShowFileManagerAction(MainActivity activity) {
		this.activity = activity;
	}

	@Override
    public final void perform()  {
	    InterstitialManager.tryShow();		
		activity.showView(activity.fileManagerView);
	}
}
