/*
 * Shows a short toast saying a download was queued, unless that message is turned off in the app
 * settings.
 */
package megabyte.tdm.activity.internal;

import android.content.Context;
import android.widget.Toast;

import megabyte.tdm.settings.AppSettings;

import vdd.fanigold.R;

public final class QueueToast {
	public static void showAddedToast(Context context) {
		if (AppSettings.isShowDownloadEnqueuedMsg()) {
			Toast.makeText(context, R.string.downloadAddedToQueue, Toast.LENGTH_SHORT).show();
		}
	}
}
