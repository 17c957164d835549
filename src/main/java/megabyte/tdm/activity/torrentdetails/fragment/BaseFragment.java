/*
 * Common base for the detail tabs. It reads the torrent id from the fragment arguments in onCreate
 * and reports the subclass's screen name to Analytics in onStart.
 */
package megabyte.tdm.activity.torrentdetails.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import megabyte.tdm.util.Analytics;
import megabyte.tdm.torrentmanager.pojo.TorrentId;

public abstract class BaseFragment extends Fragment {
    private TorrentId torrentId;

    public BaseFragment() {
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // If the arguments or the id are missing, the host activity is finished and torrentId
        // stays null, so getTorrentId returns null.
        if (this.getArguments() == null || this.getArguments().get("TORRENT_ID_PARAM") == null) {
            this.getActivity().finish();
            return;
        }
        this.torrentId = (TorrentId) this.getArguments().get("TORRENT_ID_PARAM");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to a tab counts as another view.
        Analytics.trackScreen(this.getScreenName());
    }

    protected abstract String getScreenName();

    public final TorrentId getTorrentId() {
        return this.torrentId;
    }
}
