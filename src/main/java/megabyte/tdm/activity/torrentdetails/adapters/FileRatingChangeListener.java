/*
 * Sends a user's rating-bar change as the file's priority and keeps the row's checkbox in step,
 * checked for any nonzero priority.
 */
package megabyte.tdm.activity.torrentdetails.adapters;

import android.widget.CheckBox;
import android.widget.RatingBar;

import megabyte.tdm.torrentmanager.TorrentServiceClient;

final class FileRatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    final TorrentFilesAdapter adapter;
    private CheckBox checkBox;

    public FileRatingChangeListener(TorrentFilesAdapter adapter, CheckBox checkBox) {
        this.adapter = adapter;
        this.checkBox = checkBox;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Changes made from code are ignored, so they write nothing; these include getView binding
        // a recycled row and FileCheckClickListener mirroring a tap.
        if (fromUser) {
            // The rating is truncated to int, so 2.5 becomes 2, and 0.5 becomes 0, which also
            // unchecks the box.
            TorrentServiceClient.setPriority(adapter.torrentId, (Integer) ratingBar.getTag(),
                    (int) rating);
            checkBox.setChecked(((int) rating) != 0);
        }
    }
}
