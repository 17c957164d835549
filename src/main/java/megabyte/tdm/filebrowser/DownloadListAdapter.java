/*
 * Backs a list that shows plain downloads first and torrents after them, with DownloadListModel
 * mapping each position to one or the other. getView inflates a row, caches its child views in a
 * ViewHolder kept as the row's tag, and attaches the shared button listeners. fillView then writes
 * the item's state into the row and stores the item itself as each button's tag, which is how
 * those listeners find what was clicked. The package-level fields downloads, torrentManager and
 * context are read directly by the listener classes, and setItems swaps both lists and redraws.
 */
package megabyte.tdm.filebrowser;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import megabyte.tdm.downloadmanager.DownloadController;
import megabyte.tdm.downloadmanager.model.DownloadInfo;
import megabyte.tdm.torrentmanager.TorrentServiceClient;
import megabyte.tdm.torrentmanager.pojo.Torrent;
import megabyte.tdm.util.DownloadStatusFormatter;
import megabyte.tdm.util.TorrentStateLabels;

import vdd.fanigold.R;

public final class DownloadListAdapter extends BaseAdapter {

	/**
	 * Read directly by the download pause, resume, restart and cancel listeners.
	 */
	DownloadController downloads = new DownloadController();
	/**
	 * Read by the torrent pause, resume and remove listeners.
	 */
	TorrentServiceClient torrentManager = new TorrentServiceClient();

	private DownloadListModel model = new DownloadListModel();
	/**
	 * One listener per action is shared by every row; each one gets its item from the clicked
	 * button's tag, set in fillView.
	 */
	private View.OnClickListener pauseListener = new PauseDownloadListener(
			this);
	private View.OnClickListener resumeListener = new ResumeDownloadListener(
			this);
	private View.OnClickListener restartListener = new RestartDownloadListener(
			this);
	private View.OnClickListener cancelListener = new CancelDownloadListener(
			this);
	private View.OnClickListener pauseTorrentListener = new PauseTorrentListener(this);
	private View.OnClickListener resumeTorrentListener = new ResumeTorrentListener(this);
	private View.OnClickListener removeListener = new TorrentCancelListener(this);

	/**
	 * Used here for inflation and colour lookup, and by OpenDetailsListener and
	 * TorrentCancelListener for toasts, dialogs and starting activities.
	 */
	Context context;

	/**
	 * The lists are raw; the model casts download entries to DownloadInfo and torrent entries to
	 * Torrent, so an element of the wrong type only fails when its row is drawn.
	 */
	public DownloadListAdapter(Context context, List downloads, List torrents) {
		this.context = context;
		setItems(downloads, torrents);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row;

		// Positions below the download count are downloads; higher ones index the torrent list
		// after subtracting that count.
		if (model.hasDownload(position)) {
			DownloadInfo download = model.getDownload(position);
			// A new row is inflated on every call; convertView is not reused.
			row = inflateRow(R.layout.download_list_row);

			ViewHolder holder = (ViewHolder) row.getTag();
			holder.pauseButton.setOnClickListener(pauseListener);
			holder.resumeButton.setOnClickListener(resumeListener);
			holder.restartButton.setOnClickListener(restartListener);
			holder.cancelButton.setOnClickListener(cancelListener);

			fillView(row, download);
		} else {
			Torrent torrent = model.getTorrent(position);
			// Torrent rows get no restart listener, and clicking the row itself opens the details
			// screen for this torrent's id.
			row = inflateRow(R.layout.download_torrent_list_row);

			ViewHolder holder = (ViewHolder) row.getTag();
			holder.pauseButton.setOnClickListener(pauseTorrentListener);
			holder.resumeButton.setOnClickListener(resumeTorrentListener);
			holder.cancelButton.setOnClickListener(removeListener);

			row.setOnClickListener(new OpenDetailsListener(this, torrent
					.getId()));

			fillView(row, torrent);
		}

		return row;
	}

	/**
	 * Inflates without a parent and looks up the shared view ids, which both row layouts are
	 * expected to use; the holder is stored as the row tag for fillView and getView.
	 */
	private View inflateRow(int resource) {
		View row;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		row = inflater.inflate(resource, null);
		ViewHolder holder = new ViewHolder(this);
		holder.indicator = (ImageView) row
				.findViewById(R.id.downloadStateIndicator);
		holder.name = (TextView) row.findViewById(R.id.downloadName);
		holder.status = (TextView) row.findViewById(R.id.downloadStatus);
		holder.speed = (TextView) row.findViewById(R.id.downloadSpeed);

		holder.progressBar = (ProgressBar) row
				.findViewById(R.id.downloadProgressBar);
		holder.pauseButton = (ImageButton) row
				.findViewById(R.id.downloadPauseButton);
		holder.resumeButton = (ImageButton) row
				.findViewById(R.id.downloadResumeButton);
		holder.restartButton = (ImageButton) row
				.findViewById(R.id.downloadRestartButton);
		holder.cancelButton = (ImageButton) row
				.findViewById(R.id.downloadCancelButton);
		row.setTag(holder);

		return row;
	}

	private void fillView(View view, DownloadInfo download) {
		ViewHolder holder = (ViewHolder) view.getTag();
		int color = DownloadStatusFormatter.getStatusColor(download);
		holder.indicator.setBackgroundResource(color);
		holder.name.setText(download.getName());
		// Byte progress is shown only once a running download has received data; before that, and
		// in every other state, the status text is shown.
		holder.status.setText(download.isRunning() && download.getDownloadedBytes() != 0 ? DownloadStatusFormatter
				.getSizeProgressText(download) : DownloadStatusFormatter
				.getStatusText(download));
		holder.speed.setText(DownloadStatusFormatter
				.getTransferredText(download));

		// A running download of unknown size gets a spinning bar; a stopped one of unknown size is
		// drawn as 0 of 0, which setProgress turns into an empty bar.
		if (download.isRunning() && download.isSizeUnknown()) {
			holder.progressBar.setIndeterminate(true);
		} else {
			holder.progressBar.setIndeterminate(false);
			setProgress(holder.progressBar,
					download.isSizeUnknown() ? 0 : download.getDownloadedBytes(),
					download.isSizeUnknown() ? 0 : download.getTotalBytes());
		}

		applyTint(holder.progressBar, color);
		// The download is stored on each button so the shared listeners can recover it from the
		// clicked view.
		holder.pauseButton.setTag(download);
		holder.resumeButton.setTag(download);
		holder.restartButton.setTag(download);
		holder.cancelButton.setTag(download);

		// Restart is offered only for failures that are not fatal, storage or server errors;
		// resume shows for every failure, so a recoverable failure shows both buttons.
		boolean showRestart = download.isFailed()
				&& !(download.hasFatalError() || download.hasStorageError() || download.hasServerError());
		boolean showPause = download.isRunning() || download.isPending();
		boolean showResume = download.isPaused() || download.isFailed();
		holder.restartButton.setVisibility(showRestart ? View.VISIBLE
				: View.GONE);
		holder.pauseButton.setVisibility(showPause ? View.VISIBLE : View.GONE);
		holder.resumeButton
				.setVisibility(showResume ? View.VISIBLE : View.GONE);
	}

	private void fillView(View view, Torrent torrent) {
		ViewHolder holder = (ViewHolder) view.getTag();
		int color = TorrentStateLabels.getStateColor(torrent);
		holder.indicator.setBackgroundResource(color);
		holder.name.setText(torrent.getDisplayName());
		holder.status
				.setText(torrent.isDownloading() ? TorrentStateLabels
						.getProgressText(torrent) : TorrentStateLabels
						.getStateText(torrent));
		holder.speed
				.setText(torrent.isDownloading() ? TorrentStateLabels
						.getDownloadSpeedText(torrent) : TorrentStateLabels
						.getUploadSpeedText(torrent));

		// A size of zero or less gives a spinning bar unless the torrent has errored; in that case
		// setProgress runs, and 0 of 0 shows an empty bar.
		if (torrent.getSize() <= 0 && !torrent.hasErrorOccurred()) {
			holder.progressBar.setIndeterminate(true);
		} else {
			holder.progressBar.setIndeterminate(false);
			setProgress(holder.progressBar, torrent.getDownloaded(),
					torrent.getSize());
		}

		applyTint(holder.progressBar, color);
		holder.pauseButton.setTag(torrent);
		holder.resumeButton.setTag(torrent);
		holder.cancelButton.setTag(torrent);

		// Paused, errored or finished torrents show resume in place of pause, so exactly one of
		// the two buttons is visible.
		boolean showStart = torrent.isPaused() || torrent.hasErrorOccurred()
				|| torrent.isFinished();
		holder.pauseButton.setVisibility(!showStart ? View.VISIBLE : View.GONE);
		holder.resumeButton
				.setVisibility(showStart ? View.VISIBLE : View.GONE);
	}

	/**
	 * Uses a fixed max of 1,000,000 so byte counts beyond int range still fit. Example: 250 of
	 * 1000 bytes gives 0.25 × 1000000 = 250000. With max 0 and current 0, the division gives NaN,
	 * and casting NaN to int gives 0.
	 */
	private static void setProgress(ProgressBar progressBar, long current,
			long max) {
		progressBar.setMax(1000000);
		progressBar.setProgress((int) ((double) current / (double) max * 1000000));
	}

	/**
	 * Tints the progress drawable with the colour resource; SRC_IN keeps the drawable's shape and
	 * replaces its colour. Before Honeycomb the bar keeps its default look.
	 */
	@SuppressWarnings("deprecation")
	private void applyTint(ProgressBar progressBar, int resource) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			int color = android.support.v4.content.ContextCompat.getColor(context,
					resource);
			progressBar.getProgressDrawable().setColorFilter(color,
					PorterDuff.Mode.SRC_IN);
		}
	}

	@Override
	public int getCount() {
		return model.count();
	}

	@Override
	public Object getItem(int position) {
		return model.hasDownload(position) ? model.getDownload(position)
				: model.getTorrent(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever setItems reorders or resizes the
		// lists.
		return position;
	}

	/**
	 * The model keeps the given list references themselves; the notify call makes the list redraw
	 * with the new contents.
	 */
	public void setItems(List downloads, List torrents) {
		model.setDownloads(downloads);
		model.setTorrents(torrents);
		notifyDataSetChanged();
	}
	
}
