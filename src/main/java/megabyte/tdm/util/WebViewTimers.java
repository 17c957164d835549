/*
 * Pauses or resumes WebView timers by calling the method on a throwaway WebView built from the
 * given context; the call acts on every WebView in the process, not only that instance.
 */
package megabyte.tdm.util;

import android.content.Context;
import android.webkit.WebView;

/**
 * Toolkit for pausing and resuming WebView timers.
 *
 */
public class WebViewTimers {

    private static final String TAG = WebViewTimers.class.getSimpleName();

    private WebViewTimers() {
    }

    public static void pauseWebViewTimers(final Context context) {
        new WebView(context).pauseTimers();
    }

    public static void resumeWebViewTimers(final Context context) {
        new WebView(context).resumeTimers();
    }

}
