/*
 * Turns a tap on a file row's checkbox into a priority write for that file, 1 if checked and 0 if
 * cleared, and mirrors the new value on the row's rating bar.
 */
package megabyte.tdm.activity.torrentdetails.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RatingBar;

import megabyte.tdm.torrentmanager.TorrentServiceClient;

final class FileCheckClickListener implements View.OnClickListener {
    private RatingBar ratingBar;
    final TorrentFilesAdapter adapter;

    public FileCheckClickListener(TorrentFilesAdapter adapter, RatingBar ratingBar) {
        super();
        this.adapter = adapter;
        this.ratingBar = ratingBar;
    }

    @Override
    public final void onClick(View v) {
        // CheckBox toggles its own state before it calls click listeners, so this is the state
        // after the tap.
        boolean isChecked = ((CheckBox) v).isChecked();
        int newPrio = isChecked ? 1 : 0;

        // The tag is the row position that TorrentFilesAdapter.getView stored, and it is used as
        // the file index.
        TorrentServiceClient.setPriority(adapter.torrentId, (Integer) v.getTag(), newPrio);

        // Because this is set from code, FileRatingChangeListener sees fromUser false and does not
        // send a second priority write.
        ratingBar.setRating(newPrio);
    }
}
