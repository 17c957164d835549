/*
 * Hides the soft keyboard for the window that holds the given view, using the application's input
 * method service with HIDE_NOT_ALWAYS.
 */
package megabyte.tdm.util;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import megabyte.tdm.DownloadManagerApplication;

public final class KeyboardUtils
{

    public static void hide(View view)
    {
        ((InputMethodManager)DownloadManagerApplication.getInstance().getSystemService("input_method")).hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
