/*
 * Caches a peer row's address and speed views between rebinds.
 */
package megabyte.tdm.activity.torrentdetails.adapters;

import android.widget.TextView;

final class PeerRowHolder {
    TextView addressView;
    TextView downloadView;
    TextView uploadView;
}
