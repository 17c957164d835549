/*
 * Callbacks for the app moving between foreground and background, fired by
 * ActivityVisibilityTracker.
 */
package megabyte.tdm;

public interface AppVisibilityListener {
    void onForeground();
    void onBackground();
}
