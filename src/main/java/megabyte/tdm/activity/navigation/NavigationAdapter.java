/*
 * Feeds a list of storage names to a spinner, showing each position's name in a title text view.
 * One layout is used for the closed spinner and another for the open drop-down. Item ids are the
 * positions themselves, and the caller's list is kept as given, so position i always maps to
 * names.get(i).
 */
package megabyte.tdm.activity.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.List;

import vdd.fanigold.R;

public final class NavigationAdapter extends BaseAdapter implements SpinnerAdapter {
	private LayoutInflater inflater;
	private List<String> names;
	
	@Override
	public final Object getItem(int position){
		return nameAt(position);
	}
	
	@Override
	public final long getItemId(int position){
		return position;
	}
	
	public NavigationAdapter(Context context, List<String> names) {
		inflater = LayoutInflater.from(context);
		this.names = names;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused and inflation happens only when there is none. The title is
		// always overwritten, because a recycled view may still show another position's name.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.navigation_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(nameAt(position));
		return convertView;
	}
	
	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.navigation_list_dropdown_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(nameAt(position));
		return convertView;
	}
	
	@Override
	public final int getCount() {
		return names.size();
	}

	private String nameAt(int position) {
		return names.get(position);
	}
}
