/*
 * A drawer menu command. Each DrawerMenuItem calls perform when tapped.
 */
package megabyte.download.activity;

interface MenuAction {

	void perform();
}
