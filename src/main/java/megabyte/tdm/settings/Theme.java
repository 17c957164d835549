/*
 * Theme setting values; AppSettings returns LIGHT when stored text matches neither.
 */
package megabyte.tdm.settings;

public enum Theme {
	LIGHT, DARK
}
