package megabyte.tdm.ui.view;

import megabyte.download.activity.MainActivity;
import megabyte.tdm.progress.ProgressListener;

/**
 * The torrent search screen: a second browser on the same home page, whose torrent links reach
 * the torrent client through the new-download dialog.
 */
public class TorrentSearchView extends BrowserView {

	/**
	 * Adds no behaviour of its own; every screen hook comes from BrowserView.
	 */
	public TorrentSearchView(MainActivity activity, ProgressListener progressListener) {
		super(activity, progressListener);
	}
}
