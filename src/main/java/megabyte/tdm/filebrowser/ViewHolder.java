/*
 * Caches the child views of one download or torrent row. inflateRow finds them once and stores the
 * holder as the row's tag, so getView and fillView can reach them without new lookups. A field
 * stays null if the row's layout lacks that id.
 */
package megabyte.tdm.filebrowser;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ViewHolder {

	private final DownloadListAdapter adapter;

	ViewHolder(DownloadListAdapter adapter) {
		this.adapter = adapter;
	}

	ImageView indicator;

	TextView name;
	TextView status;
	TextView speed;

	ProgressBar progressBar;
	ImageButton pauseButton;
	ImageButton resumeButton;
	ImageButton restartButton;
	ImageButton cancelButton;

}
