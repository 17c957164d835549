/*
 * Ad listener whose a and b callbacks are overridden to do nothing.
 */
package megabyte.tdm.ads;

import com.google.android.gms.ads.AdListener;

public class NoOpAdListener extends AdListener {
    private static final String TAG = NoOpAdListener.class.getSimpleName();
    @Override
    public final void a() {
    }

    @Override
    public final void b() {
    }
}
