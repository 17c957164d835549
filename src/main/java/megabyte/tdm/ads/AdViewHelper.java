/*
 * Puts a view into an ad container as its only child, leaving the container untouched when the
 * view is already its first child.
 */
package megabyte.tdm.ads;

import android.view.View;
import android.widget.FrameLayout;

public final class AdViewHelper {
    public static void showView(FrameLayout adContainer, View view) {
        if (adContainer.getChildCount() == 0 || adContainer.getChildAt(0) != view) {
            adContainer.removeAllViews();
            adContainer.addView(view);
        }
    }
}
