/*
 * Caches a tracker row's URL view between rebinds.
 */
package megabyte.tdm.activity.torrentdetails.adapters;

import android.widget.TextView;

final class TrackerRowHolder {
    TextView urlView;
}
