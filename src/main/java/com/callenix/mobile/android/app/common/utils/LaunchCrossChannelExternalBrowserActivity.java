package com.callenix.mobile.android.app.common.utils;

import android.os.Bundle;

import com.callenix.mobile.android.inf.application.BaseActivityInfrastructure;
import com.callenix.mobile.android.inf.protocol.util.XChannelMechanism;

/**
 * Activity which shows the landing screen and then a dialog which popups
 * to go to a web browser.
 */
public class LaunchCrossChannelExternalBrowserActivity extends BaseActivityInfrastructure
{

/**
 * Activity for showing the cross-channel dialog.
 * 
 * @param savedInstanceState
 */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(2130903879);
        
        String xChannelObjectKey = getIntent().getStringExtra("KEY_XCHANNEL");
        XChannelMechanism xChannelMechanism = new XChannelMechanism();
        
        xChannelMechanism.showXChannelDialog(LaunchCrossChannelExternalBrowserActivity.this, 
                2131230818, 2131230817, xChannelObjectKey, true);
    }

    @Override
    protected boolean shouldNotifyAppOfActivityPause()
    {
        return false;
    }
}
