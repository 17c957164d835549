/*
 * Listens for battery-changed broadcasts on a context that also serves as the low-battery
 * listener, and calls onBatteryLow on each broadcast while the pause-on-low-battery setting is on.
 */
package megabyte.tdm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import megabyte.tdm.settings.AppSettings;
import megabyte.tdm.util.BatteryUtils;

public class BatteryLevelChangeReceiver extends BroadcastReceiver {

	/**
	 * Set by register; onReceive depends on register having run first.
	 */
	private BatteryLowListener listener;

	/**
	 * Registers this receiver for battery changes; the context must be a BatteryLowListener.
	 * @param context
	 */
	public final void register(Context context) {

		this.listener = (BatteryLowListener) context;

		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		context.registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (!BatteryUtils.shouldPauseOnBatteryLow()) {
			return;
		}

		BatteryUtils.getBatteryLevel();
		AppSettings.getLowBatteryThreshold();
		listener.onBatteryLow();
	}
}
