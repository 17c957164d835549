/*
 * Interstitial source that owns one ad object and keeps a request going: preload asks for an ad
 * only when interstitialAd.a() is false, and tryShow, when a() is true, calls b and at once
 * requests the next ad. Its listener group is built like the banner's, so a no-fill moves the
 * owning chain to its next displayer.
 */
package megabyte.tdm.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdDisplayer implements InterstitialDisplayer {
    private static final String TAG = InterstitialAdDisplayer.class.getSimpleName();

    private InterstitialAd interstitialAd;

    public InterstitialAdDisplayer(Context context, String label, NoFillCallback listener) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.a("YOUR_INTERSTITIAL_AD_UNIT_ID");

        AdListenerGroup adListener = new AdListenerGroup();
        adListener.addListener(new NoOpAdListener());
        adListener.addListener(new NoOpFailureListener());
        adListener.addListener(new AdClickListener(label));
        adListener.addListener(new NoFillAdListener(listener));

        interstitialAd.a(adListener);
    }

    @Override
    public final void preload() {
        if (!interstitialAd.a()) {
            requestAd();
        }
    }

    @Override
    public final boolean tryShow() {
        if (interstitialAd.a()) {
            interstitialAd.b();
            // Requesting right after the show lets the next tryShow succeed without waiting for a
            // separate preload.
            requestAd();
            return true;
        }
        return false;
    }

    @Override
    public final void destroy() {
    }

    private void requestAd() {
        AdRequest request = new AdRequest.Builder().a();
        interstitialAd.a(request);
    }
}
