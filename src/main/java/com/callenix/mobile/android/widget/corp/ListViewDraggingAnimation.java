/*
 * An activity that only runs the base Activity setup when created; it sets no layout and keeps no
 * state.
 */
package com.callenix.mobile.android.widget.corp;

import android.app.Activity;
import android.os.Bundle;

/**
 * The Class ListViewDraggingAnimation.
 */
public class ListViewDraggingAnimation extends Activity
{

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }
}
