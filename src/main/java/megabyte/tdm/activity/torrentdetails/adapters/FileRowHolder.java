/*
 * Caches the three child views of a file row so that rebinding can skip findViewById.
 */
package megabyte.tdm.activity.torrentdetails.adapters;

import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

final class FileRowHolder {
   TextView nameView;
   CheckBox checkBox;
   RatingBar ratingBar;
}
