/*
 * Click handler for a download row's resume button: it passes the DownloadInfo stored in the
 * button's tag to the adapter's DownloadController.
 */
package megabyte.tdm.filebrowser;

import android.view.View;

import megabyte.tdm.downloadmanager.model.DownloadInfo;

final class ResumeDownloadListener implements View.OnClickListener {

	private final DownloadListAdapter owner;

	ResumeDownloadListener(DownloadListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.downloads.resumeDownload((DownloadInfo) v
				.getTag());
	}

}
