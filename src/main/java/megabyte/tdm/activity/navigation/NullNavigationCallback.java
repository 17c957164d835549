/*
 * Does nothing on every navigation event, for screens that need a callback but show no path
 * navigator.
 */
package megabyte.tdm.activity.navigation;

public final class NullNavigationCallback implements NavigationCallback {
	@Override
	public final void onShow() {
	}

	@Override
	public final void onHide() {
	}

	@Override
	public final void onPathChanged(String path) {
	}
}
