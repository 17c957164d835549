/*
 * Counts activities between start and stop and tells the listener only at the edges: the count
 * rising from 0 to 1 means foreground, and falling from 1 to 0 means background.
 */
package megabyte.tdm;

import android.app.Activity;

public final class ActivityVisibilityTracker extends ActivityLifecycleAdapter {

    private AppVisibilityListener listener;
    private int startedCount = 0;

    public ActivityVisibilityTracker(AppVisibilityListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1) {
            listener.onForeground();
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        // When moving between activities the new one starts before the old one stops, so the count
        // goes 1, 2, 1 and no background event fires.
        startedCount--;
        if (startedCount == 0) {
            listener.onBackground();
        }
    }
}
