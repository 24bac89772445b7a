/*
 * Forwards straight to the imported account activity with the home label as AutoLaunchScreen.
 * CLEAR_TOP reuses an existing instance and clears the activities above it.
 */
package com.callenix.mobile.android.app.bank.autocircle;

import android.content.Intent;
import android.os.Bundle;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.BaseActivity;

/**
 * Sends the user to the home screen in MyUSAA.
 */
public class AutoCircleNavigationActivity extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_auto_label);
        Intent intent = new Intent(getApplicationContext(), MyUSAAActivity.class);
        intent.putExtra("AutoLaunchScreen", getResources().getString(R.string.navigation_up_item_home_label));
        // setFlags replaces any flags already on the intent rather than adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
