/*
 * Shows a list of Tracker objects, one row each with the tracker URL. Rows are recycled through
 * TrackerRowHolder tags. setTrackers replaces the list and triggers a redraw, which
 * TrackersUpdater does on each refresh.
 */
package megabyte.tdm.activity.torrentdetails.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import megabyte.tdm.torrentmanager.pojo.Tracker;

import vdd.fanigold.R;

public final class TrackersAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Raw list; elements must be Tracker instances, or getTracker throws ClassCastException.
     */
    private List trackers;
    
    public TrackersAdapter(LayoutInflater inflater, List trackers) {
        this.inflater = inflater;
        this.trackers = trackers;
    }

    @Override
    public final int getCount() {
        return trackers.size();
    }

    private Tracker getTracker(int position) {
        return (Tracker) trackers.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getTracker(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View row = convertView;
        // New rows get a holder stored in their tag; recycled rows reuse that holder.
        if (row == null) {
          row = inflater.inflate(R.layout.torrent_details_tracker_list_row, null);
          final TrackerRowHolder holder = new TrackerRowHolder();
          holder.urlView = (TextView) row.findViewById(R.id.trackerUrl);
          row.setTag(holder);
      }

      final Tracker tracker = getTracker(position);
      final TrackerRowHolder holder = (TrackerRowHolder) row.getTag();

      // Set on every bind, so a reused row never keeps the previous tracker's URL.
      holder.urlView.setText(tracker.getUrl());
      
      return row;
  }

    public final void setTrackers(List trackers) {
        this.trackers = trackers;
        notifyDataSetChanged();
    }
}
