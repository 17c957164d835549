/*
 * Fans each ad callback out to every registered listener, so one ad view can feed several
 * single-purpose listeners. Listeners receive calls in the order they were added.
 */
package megabyte.tdm.ads;

import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.List;

public final class AdListenerGroup extends AdListener {
    private List<AdListener> listeners = new ArrayList<>();

    public final void addListener(AdListener listener) {
        // Duplicates, judged by equals, are dropped, so a listener added twice still receives each
        // callback once.
        if (!listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    @Override
    public final void a() {
        for(AdListener listener : listeners){
            listener.a();
        }
    }

    @Override
    public final void b() {
        for(AdListener listener : listeners){
            listener.b();
        }
    }
    @Override
    public final void c() {
        for(AdListener listener : listeners){
            listener.c();
        }
    }

    @Override
    public final void a(int errorCode) {
        for(AdListener listener : listeners){
            listener.a(errorCode);
        }
    }
    @Override
    public final void d() {
        for(AdListener listener : listeners){
            listener.d();
        }
    }
}
