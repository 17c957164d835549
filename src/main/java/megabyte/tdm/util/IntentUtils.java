/*
 * Starts other apps through intents: it opens a file in a viewer, shares the app's store link or a
 * torrent's magnet link, and opens the settings screen. openFile gets a MIME type for the
 * extension from MimeTypes. When there is no type, or no app handles it, a toast chosen by file
 * kind is shown instead. Both share methods build the same plain-text SEND intent and show it in a
 * chooser.
 */
package megabyte.tdm.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import java.io.File;

import megabyte.download.activity.PreferencesActivity;
import megabyte.download.activity.PreferencesActivityOld;

import vdd.fanigold.R;

public final class IntentUtils
{

    public static void openFile(Context context, File file)
    {
        try
        {
            Intent intent;
            String extension = FileUtils.getExtension(file.getName());
            String mimeType = MimeTypes.getMimeType(extension);
            // MimeTypes returns null for extensions it cannot place, so no intent is built and the
            // toast is shown instead.
            if(mimeType == null) {
                intent = null;
            }
            else
            {
                intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(Uri.fromFile(file), mimeType);
            }
            if(intent != null) {
                context.startActivity(intent);
            } else {
                int msgId = getNoAppFoundMessageRes(extension);
                Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
            }

        }
        catch(ActivityNotFoundException activitynotfoundexception)
        {
            // Reached when no installed app accepts the VIEW intent; it shows the same message as
            // the no-type case.
            String extension = FileUtils.getExtension(file.getName());
            int msgId = getNoAppFoundMessageRes(extension);
            Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareApp(Context context)
    {
        try
        {
            String shareText = context.getResources().getString(R.string.shareText);
            // The store link is built from this app's own package name.
            String playStoreURL = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
            Intent intent = createShareIntent(shareText, playStoreURL);
            String text = context.getResources().getString(R.string.initEntryShare);
            context.startActivity(Intent.createChooser(intent, text));

        }
        catch(ActivityNotFoundException activitynotfoundexception)
        {
            // If the chooser cannot be started, this toast is shown instead.
            Toast.makeText(context, R.string.noEmailAppMsg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareTorrent(Context context, String name, String magnetUri)
    {
        try
        {
            String torrentLabel = context.getResources().getString(R.string.torrentWithColonTxt);
            // The subject is the localized label, a space and the torrent name; the magnet URI
            // goes as the body text.
            String text = new StringBuilder(torrentLabel).append(" ").append(name).toString();
            Intent intent = createShareIntent(text, magnetUri);
            context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.initEntryShare)));

        }
        catch(ActivityNotFoundException activitynotfoundexception)
        {
            Toast.makeText(context, R.string.noEmailAppMsg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void openPreferences(Context context)
    {
        Intent intent;
        // Devices below Honeycomb get the older preferences activity.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            intent = new Intent(context, PreferencesActivity.class);
        } else {
            intent = new Intent(context, PreferencesActivityOld.class);
        }
        context.startActivity(intent);
    }

    private static int getNoAppFoundMessageRes(String extension)
    {
        int result;
        // Video extensions get a message about a missing video player; every other extension gets
        // the generic message.
        if(FileTypeDetector.isVideoFile(extension)) {
            result = R.string.noVideoPlayerFoundForFileExtMsg;
        } else {
            result = R.string.noAppFoundForFileExtMsg;
        }
        return result;
    }

    private static Intent createShareIntent(String subject, String content)
    {
        // The subject and content go into the standard SUBJECT and TEXT extras of a text/plain
        // SEND intent.
        Intent res = new Intent("android.intent.action.SEND");
        res.setType("text/plain");
        res.putExtra("android.intent.extra.SUBJECT", subject);
        res.putExtra("android.intent.extra.TEXT", content);
        return res;
    }
}
