/*
 * Banner ad source that inflates an ad view from a layout and shows it in the parent's banner
 * container on load. Its listener group records clicks under the label and reports no-fill errors
 * to the callback, so the owning chain can move on.
 */
package megabyte.tdm.ads;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import vdd.fanigold.R;

public final class BannerAdView extends AdViewBase {
    private FrameLayout adContainer;
    private AdView adView;

    public BannerAdView(LayoutInflater inflater, View parentView, String label, NoFillCallback listener) {
        adContainer = (FrameLayout) parentView.findViewById(R.id.bannerAdContainer);
        // Inflated without a parent; load attaches it to the container through AdViewHelper, which
        // also swaps out any earlier view.
        adView = (AdView) inflater.inflate(R.layout.ad_view, null);

        AdListenerGroup adListener = new AdListenerGroup();
        adListener.addListener(new NoOpFailureListener());
        adListener.addListener(new AdClickListener(label));
        adListener.addListener(new NoFillAdListener(listener));
        adView.a(adListener);
    }

    @Override
    public final void load() {
        AdViewHelper.showView(adContainer, adView);
        adView.a(new AdRequest.Builder().b(AdRequest.a).a());
    }

    @Override
    public final void resume() {
        adView.a();
    }

    @Override
    public final void pause() {
        adView.b();
    }

    @Override
    public final void destroy() {
        adContainer.removeAllViews();
        adView.d();
        // After destroy the instance holds no view, so none of its other methods may be called
        // again.
        adView = null;
    }
}
