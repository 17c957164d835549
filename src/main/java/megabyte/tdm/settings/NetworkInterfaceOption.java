/*
 * Values for downloadNetworkInterface; AppSettings falls back to LOCAL_ONLY when unreadable.
 */
package megabyte.tdm.settings;

public enum NetworkInterfaceOption {
	LOCAL_ONLY, ANY_INTERFACE
}
