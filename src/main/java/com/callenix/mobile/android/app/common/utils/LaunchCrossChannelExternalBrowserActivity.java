package com.callenix.mobile.android.app.common.utils;

import android.os.Bundle;

import com.callenix.mobile.android.app.R;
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
        
        setContentView(R.layout.cross_channel_browser_activity);
        
        String xChannelObjectKey = getIntent().getStringExtra("KEY_XCHANNEL");
        XChannelMechanism xChannelMechanism = new XChannelMechanism();
        
        xChannelMechanism.showXChannelDialog(LaunchCrossChannelExternalBrowserActivity.this, 
                R.string.x_channel_browser_title, R.string.x_channel_browser_message, xChannelObjectKey, true);
    }

    @Override
    protected boolean shouldNotifyAppOfActivityPause()
    {
        return false;
    }
}
