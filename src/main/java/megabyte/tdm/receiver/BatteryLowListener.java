package megabyte.tdm.receiver;

/**
 * Callback of BatteryLevelChangeReceiver.
 */
public interface BatteryLowListener {

	/**
	 * Called by BatteryLevelChangeReceiver on a battery update while pause-on-low-battery is
	 * enabled.
	 */
	void onBatteryLow();
}
