package megabyte.tdm.util;

import android.support.v7.app.a;

public final class ActionBarUtils
{

    public static void showBackButton(a paramActionBar)
    {
        setBackButtonEnabled(paramActionBar, true);
    }

    public static void hideBackButton(a paramActionBar)
    {
        setBackButtonEnabled(paramActionBar, false);
    }

    /**
     * Applies the flag through b, then calls a() and a(true) in that order on every call, for both
     * show and hide.
     */
    private static void setBackButtonEnabled(a paramActionBar, boolean flag)
    {
        paramActionBar.b(flag);
        paramActionBar.a();
        paramActionBar.a(true);
    }
}
