/*
 * Handles the add button of the new-download dialog. It reads the name and URL fields and shows a
 * toast when the URL is empty. Torrent links go to the torrent service, and every other URL goes
 * to a new DownloadController. The dialog's callback is told the click was handled whichever
 * branch ran.
 */
package megabyte.tdm.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import megabyte.tdm.downloadmanager.DownloadController;
import megabyte.tdm.torrentmanager.TorrentServiceClient;

import vdd.fanigold.R;

class AddDownloadClickListener implements DialogInterface.OnClickListener {

    AddDownloadClickListener(final DialogCallback dialogCallback, final EditText newDownloadNameEdit,
                             final EditText newDownloadUrlEdit, final Activity activity) {
        this.dialogCallback = dialogCallback;
        this.newDownloadNameEdit = newDownloadNameEdit;
        this.newDownloadUrlEdit = newDownloadUrlEdit;
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        // The finally block reports onFinished even after the empty-URL toast or when starting the
        // download throws, so the owner of the dialog always hears that the click was handled.
        try {

            final String nameText = newDownloadNameEdit.getText().toString();
            final String urlText = newDownloadUrlEdit.getText().toString();

            // Only a zero-length URL is rejected; text made only of spaces has a non-zero length
            // and is passed on as a URL.
            if (urlText.length() == 0) {
                Toast.makeText(activity, R.string.newDownloadDialogNoUrlErrorMsg, Toast.LENGTH_SHORT).show();
            } else {
                if (TorrentLinks.isTorrentLink(urlText)) {
                    new TorrentServiceClient().addTorrent(urlText);
                } else {
                    final DownloadController downloadController = new DownloadController();
                    // A non-empty name field is passed as the target path; an empty one leaves
                    // naming to startDownload.
                    if (nameText.length() > 0) {
                        downloadController.startDownloadToPath(nameText, urlText);
                    } else {
                        downloadController.startDownload(urlText);
                    }
                }
            }
        } finally {
            dialogCallback.onFinished();
        }
    }

    private final DialogCallback dialogCallback;
    private final EditText newDownloadNameEdit;
    private final EditText newDownloadUrlEdit;
    private final Activity activity;

}
