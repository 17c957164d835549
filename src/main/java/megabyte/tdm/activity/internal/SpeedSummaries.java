/*
 * Writes summaries under the download speed, upload speed and connection limit preferences from
 * the stored settings, so that each shows its current value.
 */
package megabyte.tdm.activity.internal;

import android.content.res.Resources;

import megabyte.tdm.settings.AppSettings;

import vdd.fanigold.R;

final class SpeedSummaries {
	private PreferenceHelper preferences;
	private Resources resources;

	public SpeedSummaries(PreferenceHelper preferences, Resources resources) {
		this.preferences = preferences;
		this.resources = resources;
	}

	public final void updateSummaries() {
		preferences.findPreference("torrentDownloadSpeedLimit").setSummary(
				formatSpeedLimit(AppSettings.getTorrentDownloadSpeedLimit()));
		preferences.findPreference("torrentUploadSpeedLimit").setSummary(
				formatSpeedLimit(AppSettings.getTorrentUploadSpeedLimit()));

		// The connection limit is shown as a plain number, with no special text for zero.
		preferences.findPreference("torrentConnectionsLimit").setSummary(
				Integer.toString(AppSettings.getTorrentConnectionsLimit()));
	}

	/**
	 * A value of zero or below means no limit: 0 gives the noLimit string, while 250 gives "250
	 * kB/s".
	 */
	private String formatSpeedLimit(int limitValue) {
		return limitValue > 0 ? (Integer.toString(limitValue) + " kB/s") : resources
				.getString(R.string.noLimit);
	}

}
