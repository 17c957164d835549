/*
 * Builds a ProxySettings from the stored torrent proxy hostname, port, credentials and type;
 * returns null when the torrent proxy setting is off, so callers must handle null.
 */
package megabyte.tdm.torrentmanager;

import megabyte.tdm.settings.AppSettings;

final class ProxySettingsFactory {

	public static ProxySettings createProxySettings() {

		ProxySettings settings = null;

		if (AppSettings.isTorrentProxyEnabled()) {
			settings = new ProxySettings(AppSettings
					.getTorrentProxyHostname(),
					AppSettings.getTorrentProxyPort(),
					AppSettings.getTorrentProxyUsername(),
					AppSettings.getTorrentProxyPassword(),
					AppSettings.getTorrentProxyType());
		}
		return settings;
	}

}
