/*
 * A drawer command that asks the main activity to reload its list.
 */
package megabyte.download.activity;

final class ReloadListAction implements MenuAction {

	final MainActivity activity;
	
	ReloadListAction(MainActivity activity) {
		this.activity = activity;
	}

	@Override
    public final void perform()  {
		activity.reloadList();
	}
}
