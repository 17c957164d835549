/*
 * Checks links that other apps share or open: the intent is resolved through the manifest's
 * filters, the chosen activity is built and its dialog confirmed. Then the service intent it
 * started, the toast and whether it finished are checked. open clears the services started during
 * setup, so the next started service is the one the confirmation sent.
 */
package megabyte.download.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import megabyte.tdm.downloadmanager.DownloadService;
import megabyte.tdm.torrentmanager.TorrentService;
import vdd.fanigold.R;

/** Links other apps share or open, through the manifest's filters, the dialog and its clients. */
@RunWith(RobolectricTestRunner.class)
public class SharedLinkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sharedHttpLinkStartsDownload() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "http://127.0.0.1:9/file.zip");
        Activity activity = open(share);
        confirm(activity);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        assertEquals("START_DOWNLOAD_REQ", started.getAction());
        assertEquals("http://127.0.0.1:9/file.zip", started.getStringExtra("DOWNLOAD_URL_PARAM"));
        assertEquals(app.getString(R.string.downloadAddedToQueue), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void viewedMagnetLinkAddsTorrent() {
        // A magnet link opened as a view goes to the torrent service unchanged.
        String magnet = "magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567";
        confirm(open(new Intent(Intent.ACTION_VIEW, Uri.parse(magnet))));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TorrentService.class.getName(), started.getComponent().getClassName());
        assertEquals(magnet, started.getStringExtra("TORRENT_URI_PARAM"));
    }

    @Test
    public void emptyUrlGivesErrorToastAndNoContentFinishes() {
        Activity activity = open(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, ""));
        // With an empty text, confirming starts no service, shows the missing URL toast and still
        // finishes.
        confirm(activity);
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.newDownloadDialogNoUrlErrorMsg)));
        assertTrue(activity.isFinishing());

        // Built directly, without resolving: a view intent with no data finishes at once.
        Activity empty = Robolectric.buildActivity(ExternalLinkHandingActivity.class,
                new Intent(Intent.ACTION_VIEW)).setup().get();
        assertTrue(empty.isFinishing());
    }

    /** Starts the activity the platform picks for the intent. */
    private Activity open(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // The manifest filters must pick this activity for the intent.
        assertEquals(ExternalLinkHandingActivity.class.getName(), info.activityInfo.name);
        // Makes the intent explicit for the activity just resolved.
        intent.setClassName(app, info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(ExternalLinkHandingActivity.class, intent).setup().get();
        shadowOf(app).clearStartedServices();
        return activity;
    }

    private static void confirm(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must already be showing once setup ends.
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted before the test reads services and toasts.
        ShadowLooper.idleMainLooper();
    }
}
