/*
 * Puts a spinner of storage volumes in the toolbar and keeps its selection in step with the
 * current path. The constructor maps the starting path to a volume index and fills the adapter
 * with each volume's last path segment. It also attaches a selection listener that shares
 * selectedIndex and calls listener when a different volume is picked. onPathChanged sets that
 * index before moving the spinner, so the move is not reported back as a pick.
 */
package megabyte.tdm.activity.navigation;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import megabyte.tdm.toolbar.ToolbarController;
import megabyte.tdm.util.ActionBarUtils;
import megabyte.tdm.util.FileUtils;
import megabyte.tdm.util.StorageUtils;

import vdd.fanigold.R;

public final class NavigationSpinner implements NavigationCallback {
	/**
	 * Package-private so the selection listener can read and update it; it is -1 when the path
	 * matched no volume.
	 */
	int selectedIndex;
	PathSelectionListener listener;

	private Spinner spinner;
	private android.support.v7.app.ActionBar actionBar;
	private ToolbarController host;

	public NavigationSpinner(android.support.v7.app.ActionBar actionBar, ToolbarController host, String initialPath,
			PathSelectionListener listener) {
		this.actionBar = actionBar;
		this.host = host;
		this.listener = listener;
		selectedIndex = indexOfPath(initialPath);

		Context context = host.getContext();

		spinner = (Spinner) LayoutInflater.from(context).inflate(R.layout.sd_card_navigation_list, null);
		spinner.setAdapter(new NavigationAdapter(context, buildDisplayNames()));
		spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
		spinner.setSelection(selectedIndex);
	}

	@Override
	public final void onShow() {
		ActionBarUtils.hideBackButton(actionBar);
		// -2 is Android's WRAP_CONTENT, so the spinner takes only the width its content needs.
		Toolbar.LayoutParams params = new Toolbar.LayoutParams(-2);
		host.addCustomView(spinner, params);
	}

	@Override
	public final void onHide() {
		host.clearCustomViews();
	}

	@Override
	public final void onPathChanged(String path) {
		int index = indexOfPath(path);
		// A path outside every volume leaves the current selection unchanged.
		if (index != -1) {
			selectedIndex = index;
			spinner.setSelection(selectedIndex);
		}
	}

	// Index of the longest storage volume that contains the path, or -1.
	private static int indexOfPath(String path) {
		List<String> volumes = StorageUtils.getStorageVolumes();

		String volume = "";
		String pathWithSlash = FileUtils.withTrailingSeparator(path);

		for (String mountPath : volumes) {

			String volumeWithSlash = FileUtils.withTrailingSeparator(mountPath);

			boolean isOurVolume = pathWithSlash.startsWith(volumeWithSlash);
			// With volumes /storage and /storage/sdcard1, the path /storage/sdcard1/Download
			// starts with both, and the longer one wins. Comparing with trailing separators keeps
			// /storage/sd from matching /storage/sdcard1.
			if (isOurVolume && volumeWithSlash.length() > volume.length()) {
				volume = mountPath;
			}
		}

		// Positions line up with the adapter only if getStorageVolumes returns the same order here
		// as in buildDisplayNames.
		return volumes.indexOf(volume);
	}

	private static List<String> buildDisplayNames() {
		List<String> storages = StorageUtils.getStorageVolumes();
		List<String> names = new ArrayList<String>(storages.size());
		for (String storage : storages) {
			String name = FileUtils.getLastSegment(storage);
			// An empty last segment is shown as root.
			if (name.length() == 0) {
				name = "root";
			}
			names.add(name);
		}
		return names;
	}
}
