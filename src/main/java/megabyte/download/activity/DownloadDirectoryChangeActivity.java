package megabyte.download.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import megabyte.tdm.ui.view.FileManagerView;
import megabyte.tdm.util.ThemeUtils;

import vdd.fanigold.R;

/**
 * Picks a new download folder: the folder marked in the file manager becomes the root when the
 * button is pressed (ChangeDirectoryClickListener), after which the old content may be moved.
 */
public class DownloadDirectoryChangeActivity extends AppCompatActivity {

	/**
	 * Created in onCreate; the menu and Back handlers read it, so onCreate must build it first.
	 */
	FileManagerView fileManagerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and before any view is inflated, so the
		// layout picks it up.
		ThemeUtils.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_directory_change);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

		fileManagerView = new FileManagerView(this);
		((ViewGroup) findViewById(R.id.fileManagerContainer)).addView(fileManagerView.getView());
		// onShow runs only after the view is attached to its container.
		fileManagerView.onShow();
		findViewById(R.id.changeDirectoryButton).setOnClickListener(new ChangeDirectoryClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		fileManagerView.onCreateOptionsMenu(menu, getMenuInflater());
		// Returning true is what makes the file manager's menu appear.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return fileManagerView.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// The activity closes only when the file manager does not consume Back itself.
		if (!fileManagerView.handleBackKey()) {
			super.onBackPressed();
		}
	}
}
