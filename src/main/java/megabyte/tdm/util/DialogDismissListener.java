/*
 * Adapts Android's dismiss listener to DialogCallback and forwards every dismissal to onDismissed,
 * whatever closed the dialog.
 */
package megabyte.tdm.util;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {

    DialogDismissListener(final DialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        dialogCallback.onDismissed();
    }

    private final DialogCallback dialogCallback;

}
