/*
 * Hosts the settings fragment, which loads the preference XML and ties a SettingsScreenListener to
 * its resume and pause.
 */
package megabyte.download.activity;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import megabyte.tdm.activity.internal.PreferenceHelper;

import vdd.fanigold.R;

/**
 * Settings screen for API 11 and above, shown as a preference fragment.
 */
public class PreferencesActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the fragment itself, so adding one again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new SettingsFragment()).commit();
		}
	}

	public static class SettingsFragment extends PreferenceFragment {
		private SettingsScreenListener listener;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preferences);
			listener = new SettingsScreenListener(new PreferenceHelper(this), getResources());
		}

		@Override
		public void onResume() {
			super.onResume();
			// The listener is registered only while the fragment is resumed and removed again in
			// onPause.
			listener.onShow();
		}

		@Override
		public void onPause() {
			listener.onHide();
			super.onPause();
		}
	}
}
