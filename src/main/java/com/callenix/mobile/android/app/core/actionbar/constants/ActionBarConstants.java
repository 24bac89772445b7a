package com.callenix.mobile.android.app.core.actionbar.constants;

/**
 * Drop-down states compared by UsaaActionBar.isOpen(); any other value reads as closed.
 */
public class ActionBarConstants
{

    /**
     * action bar drop down requires two states - open or closed. These constants are used to determine the state of the
     * action bar.
     */
    public static int ACTION_BAR_DROP_DOWN_CLOSED = 0;
    public static int ACTION_BAR_DROP_DOWN_OPEN = 1;

}
