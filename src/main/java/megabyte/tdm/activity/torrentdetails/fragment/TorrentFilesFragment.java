/*
 * Files tab: builds a TorrentFilesAdapter for this fragment's torrent and puts it in the list
 * view. Unlike the other tabs it has no refresh loop; priorities are read again whenever rows are
 * rebound.
 */
package megabyte.tdm.activity.torrentdetails.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import megabyte.tdm.activity.torrentdetails.adapters.TorrentFilesAdapter;
import megabyte.tdm.torrentmanager.pojo.TorrentId;

import vdd.fanigold.R;

public class TorrentFilesFragment extends BaseFragment
{   
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        View view = layoutInflater.inflate(R.layout.torrent_details_file_list, viewGroup, false);
        final TorrentId torrentId = getTorrentId();
        // Uses the activity's inflater for the rows rather than the inflater passed in.
        TorrentFilesAdapter adapter = new TorrentFilesAdapter(getActivity().getLayoutInflater(),
                torrentId);
        ListView fileList = (ListView) view.findViewById(R.id.torrentFilesList);
        fileList.setAdapter(adapter);

        return view;
    }

    @Override
    protected final String getScreenName()
    {
        return "TorrentFiles";
    }
}
