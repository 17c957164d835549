/*
 * A DialogCallback that ignores both events, for dialogs whose owner needs no notice.
 */
package megabyte.tdm.util;

public class NoOpDialogCallback implements DialogCallback {
    @Override
    public void onFinished() {

    }

    @Override
    public void onDismissed() {

    }
}
