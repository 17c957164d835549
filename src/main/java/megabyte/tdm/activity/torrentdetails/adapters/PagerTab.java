/*
 * Pairs a tab title with the fragment shown under it; both are set once in the constructor and
 * afterwards only read by TorrentDetailsPagerAdapter.
 */
package megabyte.tdm.activity.torrentdetails.adapters;

import android.support.v4.app.Fragment;

final class PagerTab {
    private CharSequence title;
    private Fragment fragment;

    public PagerTab(CharSequence title, Fragment fragment) {
        super();
        this.title = title;
        this.fragment = fragment;
    }

    public final CharSequence getTitle() {
        return title;
    }

    public final Fragment getFragment() {
        return fragment;
    }
}
