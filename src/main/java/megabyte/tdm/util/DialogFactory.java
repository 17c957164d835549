/*
 * Builds the app's AlertDialogs but does not show them; callers must call show(). It makes a
 * yes/no delete confirmation and a new-download form with name and URL fields. The form's add
 * button, cancel button and dismiss listener all report to one DialogCallback, so the caller hears
 * onFinished after the add button's work and onDismissed when the dialog closes.
 */
package megabyte.tdm.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import vdd.fanigold.R;

/**
 * Factory for creating dialogs used in the application.
 */
public final class DialogFactory {

    public static AlertDialog createConfirmDeleteDialog(final Context context,
                                                        final DialogInterface.OnClickListener yesBtnClickListener) {

        final String confirmationText = context.getResources().getString(R.string.confirmDeleteDialogSummary);
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        // Passing -1 as the icon id means the dialog gets no icon.
        setDialogTitle(alertDialog, context.getResources().getString(R.string.alertConfirmDialogTitle), -1);
        alertDialog.setMessage(confirmationText);

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                context.getResources().getString(R.string.yesBtn),
                yesBtnClickListener);

        // The no button only closes the dialog: AlertDialog buttons dismiss their dialog after the
        // listener runs, and this listener does nothing.
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                context.getResources().getString(R.string.noBtn),
                noOpListener);

        return alertDialog;
    }

    /**
     * Builds a blank form: -1 skips the icon, the null path and URL become empty fields, and the
     * shared no-op callback ignores both events.
     */
    public static AlertDialog createEmptyNewDownloadDialog(final Activity activity) {
        return createNewDownloadDialog(activity, -1, null, null, defaultCallback);
    }

    public static AlertDialog createNewDownloadDialog(final Activity activity, final int titleResourceId,
                                                      final String downloadPath, final String downloadUrl,
                                                      final DialogCallback dialogCallback) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

        // Inflated with a null parent because the AlertDialog hosts the view through setView.
        final View inflatedView = activity.getLayoutInflater().inflate(R.layout.add_new_download_dialog, null);
        final EditText newDownloadNameEdit = (EditText) inflatedView.findViewById(R.id.newDownloadNameEdit);
        final EditText newDownloadUrlEdit = (EditText) inflatedView.findViewById(R.id.newDownloadUrlEdit);

        newDownloadNameEdit.setText(downloadPath == null ? "" : downloadPath);
        newDownloadUrlEdit.setText(downloadUrl == null ? "" : downloadUrl);

        // titleResourceId is passed on as the title icon; the title text is always the
        // new-download string.
        setDialogTitle(alertDialog, activity.getResources().getString(R.string.newDownloadDialogTitle),
                titleResourceId);

        alertDialog.setView(inflatedView);
        alertDialog.setOnDismissListener(new DialogDismissListener(dialogCallback));

        // After the add listener runs, the dialog dismisses itself, so the callback gets
        // onFinished first and then onDismissed.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                activity.getResources().getString(R.string.newDownloadDialogPositiveButton),
                new AddDownloadClickListener(dialogCallback, newDownloadNameEdit, newDownloadUrlEdit, activity));

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                activity.getResources().getString(R.string.newDownloadDialogNegativeButton), new CancelClickListener(
                        alertDialog, dialogCallback));

        return alertDialog;
    }

    /**
     * A null title sets neither a title nor an icon, and an icon id of -1 is the sentinel for no
     * icon.
     */
    private static void setDialogTitle(final AlertDialog alertDialog, final String dialogTitleText,
                                       final int dialogIconResourceId) {
        if (dialogTitleText != null) {
            alertDialog.setTitle(dialogTitleText);
            if (dialogIconResourceId != -1) {
                alertDialog.setIcon(dialogIconResourceId);
            }
        }
    }

    /**
     * Neither shared instance holds state, so one of each serves every dialog built here.
     */
    private static final DialogInterface.OnClickListener noOpListener = new NoOpClickListener();

    private static final NoOpDialogCallback defaultCallback = new NoOpDialogCallback();

}
