/*
 * Builds the four torrent detail tabs up front, each a fragment given the same torrent id
 * argument. The page order is basic info, files, peers, then trackers. The pager then reads
 * fragments and titles from this fixed list by position, so page 0 is basic info and page 3 is
 * trackers.
 */
package megabyte.tdm.activity.torrentdetails.adapters;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import megabyte.tdm.activity.torrentdetails.fragment.TorrentBasicInfoFragment;
import megabyte.tdm.activity.torrentdetails.fragment.TorrentFilesFragment;
import megabyte.tdm.activity.torrentdetails.fragment.TorrentPeersFragment;
import megabyte.tdm.activity.torrentdetails.fragment.TorrentTrackersFragment;
import megabyte.tdm.torrentmanager.pojo.TorrentId;

import vdd.fanigold.R;

public final class TorrentDetailsPagerAdapter extends FragmentStatePagerAdapter {
    private List<PagerTab> tabs = new ArrayList<PagerTab>();

    public TorrentDetailsPagerAdapter(FragmentManager fm, Resources resources, TorrentId torrentId) {
        super(fm);
        // One Bundle is shared by all four fragments. Its key must match the one
        // BaseFragment.onCreate reads, or each fragment finishes the activity.
        Bundle arguments = new Bundle();
        arguments.putSerializable("TORRENT_ID_PARAM", torrentId);
        TorrentBasicInfoFragment infoFragment = new TorrentBasicInfoFragment();
        infoFragment.setArguments(arguments);
        tabs.add(new PagerTab(resources.getString(R.string.torrentDetailsBasicInfoTitle), infoFragment));
        TorrentFilesFragment filesFragment = new TorrentFilesFragment();
        filesFragment.setArguments(arguments);
        tabs.add(new PagerTab(resources.getString(R.string.torrentDetailsFilesTitle), filesFragment));
        TorrentPeersFragment peersFragment = new TorrentPeersFragment();
        peersFragment.setArguments(arguments);
        tabs.add(new PagerTab(resources.getString(R.string.torrentDetailsPeersTitle), peersFragment));
        TorrentTrackersFragment trackersFragment = new TorrentTrackersFragment();
        trackersFragment.setArguments(arguments);
        tabs.add(new PagerTab(resources.getString(R.string.torrentDetailsTrackersTitle), trackersFragment));
    }

    /**
     * Returns the instance made in the constructor rather than creating a new one on each call.
     */
    @Override
    public final Fragment getItem(int position) {
        return tabs.get(position).getFragment();
    }

    @Override
    public final int getCount() {
        // Always 4, because the constructor adds exactly four tabs and nothing else changes the
        // list.
        return tabs.size();
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }
}
