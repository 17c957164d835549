/*
 * The two events a dialog reports to its owner: its add action was handled, and it was dismissed.
 */
package megabyte.tdm.util;

public interface DialogCallback {

    void onFinished();

    void onDismissed();

}
