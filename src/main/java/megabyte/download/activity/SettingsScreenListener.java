package megabyte.download.activity;

import android.content.SharedPreferences;
import android.content.res.Resources;

import megabyte.tdm.activity.internal.PreferenceHelper;
import megabyte.tdm.activity.internal.SettingsChangeDispatcher;

/**
 * Joins a settings screen to SettingsChangeDispatcher while the screen is shown. The screen holds
 * this listener, since the preferences keep their listeners only weakly.
 */
final class SettingsScreenListener implements SharedPreferences.OnSharedPreferenceChangeListener {

	private final SettingsChangeDispatcher dispatcher;

	SettingsScreenListener(PreferenceHelper preferences, Resources resources) {
		dispatcher = new SettingsChangeDispatcher(preferences, resources);
	}

	final void onShow() {
		// Changes made while the screen was hidden were not heard. refreshAll brings everything up
		// to date before listening starts again.
		dispatcher.refreshAll();
		SettingsChangeDispatcher.registerListener(this);
	}

	final void onHide() {
		// Must pair with each onShow so that no stale registration outlives the screen.
		SettingsChangeDispatcher.unregisterListener(this);
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		// A null key comes from clear() on newer platforms.
		if (key != null) {
			dispatcher.onPreferenceChanged(key);
		}
	}
}
