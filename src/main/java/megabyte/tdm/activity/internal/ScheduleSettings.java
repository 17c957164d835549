/*
 * Enables the schedule's start time, end time, mobile and Wi-Fi preferences only while the
 * download schedule switch is on, reading the switch from the stored settings rather than from the
 * preference widget.
 */
package megabyte.tdm.activity.internal;

import megabyte.tdm.settings.AppSettings;

final class ScheduleSettings {
	private PreferenceHelper preferences;

	public ScheduleSettings(PreferenceHelper preferences) {
		this.preferences = preferences;
	}

	public final void updateScheduleEnabled() {
		boolean enabled = AppSettings.isDownloadScheduleEnabled();

		preferences.findPreference("downloadSchedulePeriodStartTime").setEnabled(enabled);
		preferences.findPreference("downloadSchedulePeriodEndTime").setEnabled(enabled);
		preferences.findPreference("downloadScheduleMobileInterface").setEnabled(enabled);
		preferences.findPreference("downloadScheduleWifi").setEnabled(enabled);
	}
}
