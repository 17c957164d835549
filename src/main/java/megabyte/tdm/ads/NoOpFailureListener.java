/*
 * Ad listener whose int-argument a callback is overridden to do nothing.
 */
package megabyte.tdm.ads;

import com.google.android.gms.ads.AdListener;

public class NoOpFailureListener extends AdListener {
    private static final String TAG = NoOpFailureListener.class.getSimpleName();
    @Override
    public final void a(int errorCode) {
    }
}
