/*
 * Hosts the torrent detail tabs. It builds a TorrentDetailsPagerAdapter for the torrent id in its
 * arguments and attaches it to a ViewPager. It then links a title indicator whose font is loaded
 * from assets.
 */
package megabyte.tdm.activity.torrentdetails.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.TitlePageIndicator;

import megabyte.tdm.activity.torrentdetails.adapters.TorrentDetailsPagerAdapter;
import megabyte.tdm.torrentmanager.pojo.TorrentId;

import vdd.fanigold.R;

public class TorrentDetailsFragment extends Fragment {
	public static final String TAG = TorrentDetailsFragment.class.getSimpleName();

	private TitlePageIndicator indicator;
	private PagerAdapter adapter;
	private ViewPager pager;

	/**
	 * Use this factory so that onCreateView finds the torrent id under the key it reads.
	 */
	public static TorrentDetailsFragment newInstance(TorrentId torrentId) {
		TorrentDetailsFragment fragment = new TorrentDetailsFragment();
		Bundle args = new Bundle();
		args.putSerializable("TORRENT_ID_PARAM", torrentId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.torrent_details, container, false);

		final TorrentId torrentId = (TorrentId) getArguments().get("TORRENT_ID_PARAM");
		// A new adapter, with four new tab fragments, is built each time the view is created.
		this.adapter = new TorrentDetailsPagerAdapter(this.getActivity().getSupportFragmentManager(), this.getResources(), torrentId);
		this.pager = (ViewPager) view.findViewById(R.id.pager);
		this.pager.setAdapter(this.adapter);
		// Listeners are cleared before the indicator is attached, so only listeners added from
		// here on remain.
		this.pager.clearOnPageChangeListeners();
		// Keeps one page on each side of the current page alive, besides the current page itself.
		this.pager.setOffscreenPageLimit(1);
		this.indicator = (TitlePageIndicator) view.findViewById(R.id.titles);

		final Typeface font = Typeface.createFromAsset(this.getActivity().getAssets(), "Roboto-Medium.ttf");
		indicator.setTypeface(font);
		indicator.setViewPager(this.pager);

		return view;
	}
}
