package megabyte.tdm.ui.main.menu;

/**
 * Rebuilds the options menu after the shown screen changed.
 */
public interface MenuDelegate {

	/**
	 * Invalidates the options menu, so onCreateOptionsMenu runs again for the shown screen.
	 */
	void refreshMenu();
}
