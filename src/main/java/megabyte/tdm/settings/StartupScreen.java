/*
 * Values for the startupScreen setting; AppSettings falls back to DOWNLOAD_MANAGER.
 */
package megabyte.tdm.settings;

public enum StartupScreen {
	WEB_BROWSER, TORRENT_SEARCH, FILE_MANAGER, DOWNLOAD_MANAGER
}
