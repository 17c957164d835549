/*
 * A drawer command that may show an interstitial ad, then switches to the torrent search view.
 */
package megabyte.download.activity;

import megabyte.tdm.ads.InterstitialManager;

final class ShowTorrentSearchAction implements MenuAction {

	final MainActivity activity;
	
	ShowTorrentSearchAction(MainActivity activity) {
		this.activity = activity;
	}

	@Override
    public final void perform()  {
	    InterstitialManager.tryShow();		
		activity.showView(activity.torrentSearchView);
	}
}
