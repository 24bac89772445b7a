/*
 * Forwards a cross-channel link to LaunchCrossChannelExternalBrowserActivity, passing the
 * "location" parameter under KEY_XCHANNEL. The delegate reports that it does not support external
 * launch.
 */
package com.callenix.mobile.android.app.core.protocol.delegates;

import android.content.Intent;

import com.callenix.mobile.android.app.common.utils.LaunchCrossChannelExternalBrowserActivity;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.protocol.IUSAAURISchemeDelegate;

import java.util.Map;

/**
 * Delegate for cross channel.
 */
public class CrossChannelURISchemeDelegate implements IUSAAURISchemeDelegate {
	
	public static final String KEY_XCHANNEL = "KEY_XCHANNEL";
	
	@Override
	public void handleRequest(String compAlias, String action, Map<String, String> context){
		Intent i = new Intent(BaseApplicationSession.getInstance(), LaunchCrossChannelExternalBrowserActivity.class);
		// A missing "location" key puts a null extra instead of stopping the launch.
		i.putExtra(KEY_XCHANNEL, context.get("location"));			
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		BaseApplicationSession.getInstance().startActivity(i);
	}

	@Override
	public boolean supportsExternalLaunch(String compAlias, String action, Map<String, String> context) {
		return false;
	}

}
