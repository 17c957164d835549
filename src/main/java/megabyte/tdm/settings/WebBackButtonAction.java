/*
 * Values for webBrowserBackButtonAction; AppSettings falls back to PAGE_BACK when unreadable.
 */
package megabyte.tdm.settings;

public enum WebBackButtonAction {
	PAGE_BACK, SHOW_MENU_DRAWER
}
