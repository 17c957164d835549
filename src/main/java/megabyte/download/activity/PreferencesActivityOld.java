/*
 * Loads the same preference XML straight into the activity and links it to SettingsScreenListener
 * while the activity is resumed.
 */
package megabyte.download.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import megabyte.tdm.activity.internal.PreferenceHelper;

import vdd.fanigold.R;

/**
 * Settings screen for platforms before API 11, with the same preferences.
 */
public class PreferencesActivityOld extends PreferenceActivity {
	private SettingsScreenListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		listener = new SettingsScreenListener(new PreferenceHelper(this), getResources());
	}

	@Override
	protected void onResume() {
		super.onResume();
		listener.onShow();
	}

	@Override
	protected void onPause() {
		// Unregisters before super.onPause, mirroring onResume, which registers after
		// super.onResume.
		listener.onHide();
		super.onPause();
	}
}
