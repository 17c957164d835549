/*
 * Runs the drawer entry that was tapped, then closes the drawer.
 */
package megabyte.download.activity;

import android.view.View;
import android.widget.AdapterView;

final class DrawerItemClickListener implements AdapterView.OnItemClickListener {

	final MainActivity activity;
	
	DrawerItemClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    // The position indexes menuEntries directly, so the adapter must be built from the same
	    // list in the same order.
	    activity.menuEntries.get(position).performAction();
	    activity.drawerLayout.closeDrawer(activity.drawerList);
	}
}
