package megabyte.tdm.activity.navigation;

import android.view.View;
import android.widget.AdapterView;

import megabyte.tdm.util.StorageUtils;

final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
	final NavigationSpinner owner;
	
	SpinnerSelectionListener(NavigationSpinner owner){
		this.owner=owner;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The index NavigationSpinner set itself is ignored, so only real changes reach the
		// listener; with no index set (-1), the spinner's own fall back to an entry is not a pick.
		if (owner.selectedIndex == -1) {
			owner.selectedIndex = position;
		} else if (position != owner.selectedIndex) {
			owner.selectedIndex = position;
			// Valid because adapter names follow the same volume order.
			String selected = (String) StorageUtils.getStorageVolumes().get(position);
			owner.listener.onPathSelected(selected);
		}
	}
	
	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}

}
