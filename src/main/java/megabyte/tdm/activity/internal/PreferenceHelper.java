/*
 * Wraps either a PreferenceActivity or a PreferenceFragment so that settings code can look up
 * preferences by key without knowing which host holds them.
 */
package megabyte.tdm.activity.internal;

import android.annotation.TargetApi;
import android.os.Build;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class PreferenceHelper {
	private PreferenceActivity activity;
	private PreferenceFragment fragment;

	public PreferenceHelper(PreferenceActivity activity) {
		this.activity = activity;
	}

	public PreferenceHelper(PreferenceFragment fragment) {
		this.fragment = fragment;
	}

	public final Preference findPreference(String name) {
		// The fragment is used when set; after the activity constructor it stays null, so lookups
		// go to the activity.
		if (fragment != null) {
			return fragment.findPreference(name);
		} else {
			return activity.findPreference(name);
		}
	}
}
