/*
 * Shows a torrent's name and save path plus live stats refreshed once a second. onCreateView binds
 * the views and fills them once. onResume starts BasicInfoUpdater on the handler, which reloads
 * the torrent and calls updateViews every refreshInterval ms, and onPause stops it. The handler,
 * updater and interval are package-visible for the updater's use.
 */
package megabyte.tdm.activity.torrentdetails.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import megabyte.tdm.util.FileSizeFormatter;
import megabyte.tdm.util.FormatUtils;
import megabyte.tdm.torrentmanager.TorrentManagerJni;
import megabyte.tdm.torrentmanager.TorrentServiceClient;
import megabyte.tdm.torrentmanager.pojo.Torrent;
import megabyte.tdm.torrentmanager.pojo.TorrentId;

import vdd.fanigold.R;

public class TorrentBasicInfoFragment extends BaseFragment {
    final long refreshInterval;
    private TextView progressView;
    private TextView seedsView;
    private TextView peersView;
    private TextView downloadSpeedView;
    private TextView uploadSpeedView;
    private TextView totalDownloadedView;
    private TextView totalUploadedView;
    TorrentServiceClient manager;
    /**
     * Created in the constructor, so it posts to the looper of the thread that built the fragment.
     */
    Handler handler;
    /**
     * The same instance is posted and removed, so removeCallbacks in onPause matches the pending
     * post.
     */
    Runnable updater;

    public TorrentBasicInfoFragment() {
        // BasicInfoUpdater reschedules itself after this many milliseconds.
        this.refreshInterval = 1000;
        this.manager = new TorrentServiceClient();
        this.handler = new Handler();
        this.updater = new BasicInfoUpdater(this);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup,
            final Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.torrent_details_basic_info, viewGroup, false);
        final TorrentId torrentId = this.getTorrentId();
        // Fetched once to fill the fixed name and save path and to show the stats before the first
        // refresh.
        Torrent torrent = TorrentManagerJni.getInstance().getTorrent(torrentId);
        this.progressView = (TextView) view
                .findViewById(R.id.torrentDetailsBasicInfoProgressValue);
        this.seedsView = (TextView) view.findViewById(R.id.torrentDetailsBasicInfoSeedsValue);
        this.peersView = (TextView) view.findViewById(R.id.torrentDetailsBasicInfoPeedsValue);
        this.downloadSpeedView = (TextView) view
                .findViewById(R.id.torrentDetailsBasicInfoDownloadSpeedValue);
        this.uploadSpeedView = (TextView) view
                .findViewById(R.id.torrentDetailsBasicInfoUploadSpeedValue);
        this.totalDownloadedView = (TextView) view
                .findViewById(R.id.torrentDetailsBasicInfoTotalDownloadedValue);
        this.totalUploadedView = (TextView) view
                .findViewById(R.id.torrentDetailsBasicInfoTotalUploadedValue);
        ((TextView) view.findViewById(R.id.torrentDetailsBasicInfoNameValue)).setText(torrent
                .getName());
        ((TextView) view.findViewById(R.id.torrentDetailsBasicInfoSavePathValue))
                .setText(torrent.getSavePath());
        // Must run after every view field above is assigned, because updateViews writes into each
        // of them.
        this.updateViews(torrent);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted without delay, so the first refresh runs right away and then once a second. The
        // views exist by now because onCreateView runs before onResume.
        this.handler.post(this.updater);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the queued run so that no refresh touches the views while the fragment is
        // paused.
        this.handler.removeCallbacks(this.updater);
    }

    @Override
    protected final String getScreenName() {
        return "TorrentBasicInfo";
    }

    /**
     * Called from onCreateView and from each updater run on the handler's thread.
     */
    final void updateViews(final Torrent torrent) {
        this.progressView.setText(FormatUtils.formatSizeProgress(torrent.getDownloaded(),
                torrent.getSize()));
        // Shows connected over total; for example, 3 seeds of 12 gives "3/12", and peers follow
        // the same form.
        this.seedsView.setText(new StringBuilder(Long.toString(torrent.getSeeds()))
                .append("/").append(Long.toString(torrent.getTotalSeeds())).toString());
        this.peersView.setText(new StringBuilder(Long.toString(torrent.getPeers()))
                .append("/").append(Long.toString(torrent.getTotalPeers())).toString());
        this.downloadSpeedView.setText(FormatUtils.formatSpeed(torrent.getDownloadSpeed()));
        this.uploadSpeedView.setText(FormatUtils.formatSpeed(torrent.getUploadSpeed()));
        this.totalDownloadedView.setText(FileSizeFormatter.formatSizeWithUnit(torrent
                .getTotalDownloaded()));
        this.totalUploadedView.setText(FileSizeFormatter.formatSizeWithUnit(torrent
                .getTotalUploaded()));
    }
}
