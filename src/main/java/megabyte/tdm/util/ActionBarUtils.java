package megabyte.tdm.util;

import android.support.v7.app.ActionBar;

public final class ActionBarUtils
{

    public static void showBackButton(ActionBar actionBar)
    {
        setBackButtonEnabled(actionBar, true);
    }

    public static void hideBackButton(ActionBar actionBar)
    {
        setBackButtonEnabled(actionBar, false);
    }

    /**
     * Applies the flag through setDisplayHomeAsUpEnabled, then calls show() and
     * setHomeButtonEnabled(true) in that order on every call, for both show and hide.
     */
    private static void setBackButtonEnabled(ActionBar actionBar, boolean flag)
    {
        actionBar.setDisplayHomeAsUpEnabled(flag);
        actionBar.show();
        actionBar.setHomeButtonEnabled(true);
    }
}
