package megabyte.tdm.ui.view;

import android.view.View;
import android.widget.FrameLayout;

import megabyte.download.activity.MainActivity;

/**
 * The file manager screen; empty until the file manager lands.
 */
public class FileManagerView extends MainView {

	private final View view;

	public FileManagerView(MainActivity activity) {
		super(activity);
		view = new FrameLayout(activity);
	}

	@Override
	public View getView() {
		return view;
	}
}
