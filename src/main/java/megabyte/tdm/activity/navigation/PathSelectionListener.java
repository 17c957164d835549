/*
 * Receives the mount path of the storage volume picked in the navigation spinner.
 */
package megabyte.tdm.activity.navigation;

public interface PathSelectionListener {
	public void onPathSelected(String path);
}
