/*
 * Holds one drawer entry: its icon resource, its text resource and the action performed when it is
 * tapped.
 */
package megabyte.download.activity;

final class DrawerMenuItem {

	private int iconRes;
	private int textRes;
	private MenuAction action;
	
	public DrawerMenuItem(int iconRes, int textRes, MenuAction action) {
		this.iconRes = iconRes;
	    this.textRes = textRes;
		this.action  = action;
	}
	
	public final void performAction() {
		action.perform();
	}

	public final int getIconRes() {
		return iconRes;
	}

	public final int getTextRes() {
		return textRes;
	}
}
