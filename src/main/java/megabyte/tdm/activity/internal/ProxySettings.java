/*
 * Enables or greys out the torrent proxy preferences from the stored settings. Host, port and type
 * follow the proxy switch, while username and password are enabled only when the proxy is on and
 * its type is one of the two password types.
 */
package megabyte.tdm.activity.internal;

import megabyte.tdm.settings.AppSettings;
import megabyte.tdm.torrentmanager.ProxyType;

final class ProxySettings {
	private PreferenceHelper preferences;

	public ProxySettings(PreferenceHelper preferences) {
		this.preferences = preferences;
	}

	public final void updateEnabledState() {
		boolean enable = AppSettings.isTorrentProxyEnabled();
		// Stays false while the proxy is off, so the credentials are disabled whatever type is
		// stored.
		boolean enableWithAuth = false;
		if (enable) {
			ProxyType type = AppSettings.getTorrentProxyType();
			enableWithAuth =
					(type == ProxyType.HTTP_PW)
					|| (type == ProxyType.SOCKS5_PW);
		}

		preferences.findPreference("torrentProxyHostname").setEnabled(enable);
		preferences.findPreference("torrentProxyPort").setEnabled(enable);
		preferences.findPreference("torrentProxyType").setEnabled(enable);
		preferences.findPreference("torrentProxyUsername").setEnabled(enableWithAuth);
		preferences.findPreference("torrentProxyPassword").setEnabled(enableWithAuth);
	}
}
