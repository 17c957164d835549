/*
 * Result codes that IntentActions.parseResult maps from strings by constant name.
 */
package megabyte.tdm.downloadmanager;

public enum DownloadResult {
	OK,
	NOK,
	PAUSE_NOT_SUPPORTED;
}
