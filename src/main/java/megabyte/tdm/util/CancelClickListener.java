/*
 * Dismisses the new-download dialog from its cancel button; the dismissal fires the dialog's
 * dismiss listener, which is what reports onDismissed to the caller.
 */
package megabyte.tdm.util;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

class CancelClickListener implements DialogInterface.OnClickListener {

    CancelClickListener(final AlertDialog dialog, final DialogCallback dialogCallback) {
        this.dialog = dialog;
        this.dialogCallback = dialogCallback;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        dialog.dismiss();
    }

    private final AlertDialog dialog;
    private final DialogCallback dialogCallback;

}
