/*
 * Sets an activity's theme from the stored app setting: the dark style only for Theme.DARK, and
 * the light style for every other value, null included.
 */
package megabyte.tdm.util;

import android.app.Activity;

import megabyte.tdm.settings.AppSettings;
import megabyte.tdm.settings.Theme;

import vdd.fanigold.R;

public final class ThemeUtils
{

    public static void applyTheme(Activity activity)
    {
        Theme appTheme = AppSettings.getTheme();
        int themeId = R.style.MainThemeLight;
        if(appTheme == Theme.DARK) {
            themeId = R.style.MainThemeDark;
        }
        activity.setTheme(themeId);
    }
}
