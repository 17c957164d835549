/*
 * Reads battery state from the sticky battery-changed broadcast, which is fetched fresh on each
 * call by registering a null receiver. shouldPauseOnBatteryLow is true only when no AC or USB
 * charger is attached and the level is below the configured threshold.
 */
package megabyte.tdm.util;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import megabyte.tdm.DownloadManagerApplication;
import megabyte.tdm.settings.AppSettings;

public final class BatteryUtils {

    public static int getBatteryLevel() {
        final Intent batteryStatus = getBatteryStatusIntent();
        // Level is scaled to a percent of EXTRA_SCALE, e.g. level 45 with scale 50 gives 90; the
        // defaults of 0 and 1 keep missing extras from dividing by zero.
        return batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / batteryStatus.getIntExtra(
                BatteryManager.EXTRA_SCALE, 1);
    }

    public static boolean shouldPauseOnBatteryLow() {
        final Intent batteryStatusIntent = getBatteryStatusIntent();
        final int plugged = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // Any other plugged value, including wireless charging or the -1 default when the extra is
        // absent, counts as running on battery.
        return !(plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB) &&
                (BatteryUtils.getBatteryLevel() < AppSettings.getLowBatteryThreshold());
    }

    private static Intent getBatteryStatusIntent() {
        return DownloadManagerApplication.getInstance().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

}
