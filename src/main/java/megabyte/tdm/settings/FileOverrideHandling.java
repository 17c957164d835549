/*
 * Values for fileManagerOverrideHandling; AppSettings falls back to GENERATE_UNIQUE_FILENAME.
 */
package megabyte.tdm.settings;

public enum FileOverrideHandling {
	OVERRIDE_ALL, OVERRIDE_NONE, GENERATE_UNIQUE_FILENAME
}
