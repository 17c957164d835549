/*
 * Reacts to the outcome of the dialog opened for an external link. Finishing shows the
 * added-to-queue toast, and dismissal closes the hosting activity.
 */
package megabyte.download.activity;

import megabyte.tdm.activity.internal.QueueToast;
import megabyte.tdm.util.NoOpDialogCallback;

final class ExternalLinkListener extends NoOpDialogCallback {

	final ExternalLinkHandingActivity activity;

	ExternalLinkListener(ExternalLinkHandingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onFinished() {
		QueueToast.showAddedToast(activity);
	}

	@Override
	public final void onDismissed() {
		activity.finish();
	}
	
}
