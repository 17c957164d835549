/*
 * Backs the navigation drawer with one text view per menu entry, built once in the constructor.
 * Each view shows the entry's text and a left-hand icon. Later lookups return these fixed views by
 * position.
 */
package megabyte.download.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vdd.fanigold.R;

final class DrawerMenuAdapter extends BaseAdapter {

	/**
	 * Filled only in the constructor, so the drawer's contents cannot change after creation.
	 */
	private List<View> items = new ArrayList<View>();
	
	@Override
	public final Object getItem(int location) {
		return getViewAt(location);
	}

	public DrawerMenuAdapter(List<DrawerMenuItem> menuEntries, LayoutInflater inflater) {
		
		for (DrawerMenuItem item : menuEntries) {
			// Inflated with no parent, because the view is kept in the list and handed to the
			// ListView later.
			TextView menuItem = (TextView) inflater.inflate(R.layout.main_menu_drawer_item,
					null);
			
			menuItem.setText(item.getTextRes());
			menuItem.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
			
			items.add(menuItem);
		}		
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final View getView(int location, View view, ViewGroup parent) {
		// Ignores the recycled view and always returns the prebuilt one for that position.
		return getViewAt(location);
	}
	
    private View getViewAt(int location) {
		return items.get(location);
	}

	@Override
	public final long getItemId(int location) {
		// The position doubles as the id, because entries have no other key.
		return location;
	}	
}
