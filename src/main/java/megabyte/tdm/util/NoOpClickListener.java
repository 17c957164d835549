/*
 * A click listener that does nothing, for buttons that should only close their dialog.
 */
package megabyte.tdm.util;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
    }
}
