/*
 * Ad listener that reports each d callback to Analytics under the label given at construction, for
 * example "AdMob Interstitial".
 */
package megabyte.tdm.ads;

import com.google.android.gms.ads.AdListener;

import megabyte.tdm.util.Analytics;

public class AdClickListener extends AdListener {
    private static final String TAG = AdClickListener.class.getSimpleName();

    private String adUnitLabel;

    public AdClickListener(String adUnitLabel) {
        this.adUnitLabel = adUnitLabel;
    }

    @Override
    public final void d() {
        Analytics.trackAdClick(adUnitLabel);
    }
}
