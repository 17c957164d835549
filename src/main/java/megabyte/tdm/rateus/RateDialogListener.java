/*
 * Callbacks from the rating dialog for cancel, negative and positive choices.
 */
package megabyte.tdm.rateus;

public interface RateDialogListener {

	public void onDismissed();
	public void onNegative();
	public void onPositive();
}
