/*
 * Defers building the real main-screen delegate until the first lifecycle, back-key or menu call,
 * then forwards that call and every later one to the same instance. Subclasses supply it through
 * createDelegate, which runs once as long as it returns a non-null delegate.
 */
package megabyte.tdm.delegate;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import megabyte.tdm.ui.MainDelegate;
import megabyte.tdm.ui.main.menu.MenuDelegate;

public abstract class LazyDelegate implements MainDelegate, MenuDelegate {

	/**
	 * Stays null until the first forwarded call, so getDelegate returns null before then.
	 */
	private MainDelegate delegate = null;

	protected abstract MainDelegate createDelegate();

	@Override
	public final void onResume() {
		ensureDelegate();
		delegate.onResume();
	}

	@Override
	public final void onPause() {
		ensureDelegate();
		delegate.onPause();
	}

	@Override
	public final void onDestroy() {
		ensureDelegate();
		delegate.onDestroy();
	}

	@Override
	public final boolean onBackPressed() {
		ensureDelegate();
		return delegate.onBackPressed();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		ensureDelegate();
		return delegate.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		ensureDelegate();
		return delegate.onOptionsItemSelected(item);
	}

	@Override
	public final boolean onSearchRequested() {
		ensureDelegate();
		return delegate.onSearchRequested();
	}

	@Override
	public final View getCustomView() {
		ensureDelegate();
		return delegate.getCustomView();
	}

	@Override
	public final boolean handleBackKey() {
		ensureDelegate();
		return delegate.handleBackKey();
	}

	protected final MainDelegate getDelegate() {
		return this.delegate;
	}

	// Creates the wrapped delegate on first use.
	private void ensureDelegate() {
		if (this.delegate == null) {
			delegate = createDelegate();
		}
	}
}
