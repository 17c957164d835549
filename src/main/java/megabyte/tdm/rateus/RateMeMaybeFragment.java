/*
 * Shows an alert dialog whose title, message and three button labels are set by configure, and
 * reports the user's choice to a RateDialogListener. Retaining the instance keeps those fields
 * across configuration changes, since they live only in memory and not in fragment arguments.
 */
package megabyte.tdm.rateus;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class RateMeMaybeFragment extends DialogFragment implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

	private int titleRes;
	private String title;
	private String message;
	private String positiveText;
	private String neutralText;
	private String negativeText;
	private RateDialogListener listener;

	/**
	 * Must be called before the dialog is shown, because onCancel and onClick call the listener
	 * directly.
	 */
	public final void configure(
			int titleRes,
			String title,
			String message,
			String positiveText,
			String neutralText,
			String negativeText,
			RateDialogListener listener) {

		this.titleRes = titleRes;
		this.title = title;
		this.message = message;
		this.positiveText = positiveText;
		this.neutralText = neutralText;
		this.negativeText = negativeText;
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	    setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		 
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

		if (this.titleRes != 0)
			dialogBuilder.setTitle(titleRes);

		dialogBuilder.setTitle(title);
		dialogBuilder.setMessage(message);

		dialogBuilder.setPositiveButton(positiveText, this);
		dialogBuilder.setNeutralButton(neutralText, this);
		dialogBuilder.setNegativeButton(negativeText, this);
		dialogBuilder.setOnCancelListener(this);
		return dialogBuilder.create();
	}

	public void onCancel(DialogInterface dialog) {
	    listener.onDismissed();
	}

	/**
	 * The neutral button falls to the default branch and reaches no callback; its click dismisses
	 * the dialog, which does not trigger onCancel either.
	 */
	public void onClick(DialogInterface dialog, int which) {
	    switch(which) {
	        case DialogInterface.BUTTON_NEGATIVE:
	        	listener.onNegative();
	            break;
	        case DialogInterface.BUTTON_POSITIVE:
	            listener.onPositive();
	            break;
	        default:
	            break;
	    }
	}

	@Override
	public void onDestroyView() {
	    // Clearing the dismiss message keeps the retained fragment's dialog from being dismissed
	    // when its view is torn down during a configuration change.
	    if (getDialog() != null && getRetainInstance()) {
	        getDialog().setDismissMessage(null);
	    }
	    super.onDestroyView();
	}
}
