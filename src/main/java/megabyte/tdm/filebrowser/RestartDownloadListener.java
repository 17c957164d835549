/*
 * Click handler for a download row's restart button: it passes the DownloadInfo stored in the
 * button's tag to the adapter's DownloadController.
 */
package megabyte.tdm.filebrowser;

import android.view.View;

import megabyte.tdm.downloadmanager.model.DownloadInfo;

final class RestartDownloadListener implements View.OnClickListener {

	private final DownloadListAdapter owner;

	RestartDownloadListener(DownloadListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.downloads.restartDownload((DownloadInfo) v
				.getTag());
	}

}
