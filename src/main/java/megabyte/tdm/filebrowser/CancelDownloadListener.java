/*
 * Click handler for a download row's cancel button: takes the DownloadInfo stored in the button's
 * tag and asks the adapter's DownloadController to remove it.
 */
package megabyte.tdm.filebrowser;

import android.view.View;

import megabyte.tdm.downloadmanager.model.DownloadInfo;

final class CancelDownloadListener implements View.OnClickListener {

	private final DownloadListAdapter owner;

	CancelDownloadListener(DownloadListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.downloads.removeDownload((DownloadInfo) v
				.getTag());
	}

}
