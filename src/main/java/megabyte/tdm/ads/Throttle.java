/*
 * Interval gate backed by a private preferences file: recordNow stores the current time in whole
 * seconds, and isIntervalElapsed is true once at least intervalSeconds have passed since then.
 */
package megabyte.tdm.ads;

import android.content.Context;
import android.content.SharedPreferences;

import megabyte.tdm.DownloadManagerApplication;

public final class Throttle {
    private String prefsName;
    private String key;
    private long intervalSeconds;

    public Throttle(String prefsName, String keyName, long intervalSeconds) {
        this.prefsName = prefsName;
        this.key = keyName;
        this.intervalSeconds = intervalSeconds;
    }

    public final boolean isIntervalElapsed() {
        // A missing key reads as 0, so the check passes until the first recordNow. Example:
        // interval 300, stored 1000, now 1299 gives 299, false; at 1300, true.
        return (System.currentTimeMillis() / 1000) - getPrefs().getLong(key, 0) >= intervalSeconds;
    }

    public final void recordNow() {
        getPrefs().edit().putLong(key, System.currentTimeMillis() / 1000).apply();
    }

    private SharedPreferences getPrefs() {
        return DownloadManagerApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
}
