/*
 * Events a toolbar path navigator receives when shown, hidden, or told that the current path
 * changed.
 */
package megabyte.tdm.activity.navigation;

public interface NavigationCallback {
	public void onShow();

	public void onPathChanged(String path);

	public void onHide();
}
