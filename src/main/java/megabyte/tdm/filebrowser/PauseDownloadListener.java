/*
 * Click handler for a download row's pause button: it passes the DownloadInfo stored in the
 * button's tag to the adapter's DownloadController.
 */
package megabyte.tdm.filebrowser;

import android.view.View;

import megabyte.tdm.downloadmanager.model.DownloadInfo;

final class PauseDownloadListener implements View.OnClickListener {

	private final DownloadListAdapter owner;

	PauseDownloadListener(DownloadListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.downloads.pauseDownload((DownloadInfo) v
				.getTag());
	}

}
