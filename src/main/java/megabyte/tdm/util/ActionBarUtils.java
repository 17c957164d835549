package megabyte.tdm.util;

import android.support.v7.app.ActionBar;

public final class ActionBarUtils
{

    public static void showBackButton(ActionBar paramActionBar)
    {
        setBackButtonEnabled(paramActionBar, true);
    }

    public static void hideBackButton(ActionBar paramActionBar)
    {
        setBackButtonEnabled(paramActionBar, false);
    }

    /**
     * Applies the flag through setDisplayHomeAsUpEnabled, then calls show() and
     * setHomeButtonEnabled(true) in that order on every call, for both show and hide.
     */
    private static void setBackButtonEnabled(ActionBar paramActionBar, boolean flag)
    {
        paramActionBar.setDisplayHomeAsUpEnabled(flag);
        paramActionBar.show();
        paramActionBar.setHomeButtonEnabled(true);
    }
}
