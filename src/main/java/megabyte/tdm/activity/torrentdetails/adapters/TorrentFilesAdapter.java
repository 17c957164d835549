/*
 * Lists the files of one torrent and lets the user set each file's download priority. File names
 * are read once, in the constructor. Each row's checkbox and rating bar show a priority read live
 * on every bind. Their listeners write changes back through TorrentServiceClient, using the row
 * position as the file index. The torrentId field is package-visible so those listeners can reach
 * it.
 */
package megabyte.tdm.activity.torrentdetails.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import megabyte.tdm.util.FileUtils;
import megabyte.tdm.torrentmanager.TorrentManagerJni;
import megabyte.tdm.torrentmanager.TorrentServiceClient;
import megabyte.tdm.torrentmanager.pojo.TorrentId;

import vdd.fanigold.R;

public final class TorrentFilesAdapter extends BaseAdapter {
    /**
     * Read by FileCheckClickListener and FileRatingChangeListener whenever they send a priority.
     */
    TorrentId torrentId;

    /**
     * The static setPriority is what the listeners call, so this instance is never used.
     */
    private TorrentServiceClient prioritizer = new TorrentServiceClient();

    private LayoutInflater inflater;
    /**
     * Holds one display name per file, in the order the native layer returned the paths; a
     * position here is taken as the file index.
     */
    private List items;


    public TorrentFilesAdapter(LayoutInflater inflater, TorrentId torrentId) {
        this.inflater = inflater;
        this.torrentId = torrentId;
        // Loaded only here, so the list of names does not change while this adapter lives.
        items = loadFiles();
    }

    private String getName(int position) {
        return (String) items.get(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // inflate a new row and cache its views in a holder
            row = inflater.inflate(R.layout.torrent_details_file_list_row, null);

            FileRowHolder holder = new FileRowHolder();
            holder.nameView = (TextView) row.findViewById(R.id.torrentFileName);
            holder.checkBox = (CheckBox) row.findViewById(R.id.fileManagerFileMarkCheckBox);
            holder.ratingBar = (RatingBar) row.findViewById(R.id.torrentFilePrioRating);

            // Listeners are attached once per inflated row and reused when the row is recycled.
            // They read the current position from the view tags, not from a captured value.
            holder.checkBox.setOnClickListener(new FileCheckClickListener(this, holder.ratingBar));
            holder.ratingBar.setOnRatingBarChangeListener(new FileRatingChangeListener(this, holder.checkBox));

            row.setTag(holder);

        }

        FileRowHolder holder = (FileRowHolder) row.getTag();

        // the file position is stored as tag so the listeners know which file to update
        holder.nameView.setText(getName(position));
        holder.checkBox.setTag(position);
        // Checked means any priority above 0; for example, 3 checks the box and 0 clears it.
        holder.checkBox.setChecked(getPriority(position) > 0);
        holder.ratingBar.setTag(position);
        // Setting the rating from code reports fromUser false, so FileRatingChangeListener writes
        // nothing during binding.
        holder.ratingBar.setRating(getPriority(position));

        return row;
    }

    private int getPriority(int position) {
        // Queried through the native manager on every bind, twice per row, so the row reflects
        // priority changes made elsewhere.
        return TorrentManagerJni.getInstance().getTorrentFilePriority(torrentId, position);
    }

    /**
     * Keeps only what FileUtils.getFileName returns for each path; the result has one entry per
     * path, in the same order.
     */
    private List loadFiles() {
        List<String> files = TorrentManagerJni.getInstance().getTorrentFiles(torrentId);
        List result = new ArrayList(files.size());
        for (String file : files) {
            result.add(FileUtils.getFileName(file));
        }

        return result;
    }


    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getName(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
