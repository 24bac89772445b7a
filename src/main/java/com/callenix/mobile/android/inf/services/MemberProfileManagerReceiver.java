package com.callenix.mobile.android.inf.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The MemberProfileManagerReceiver class provides a receiver to allow the Member Profile manager to react to
 * authentication intents. 
 *
 */
public class MemberProfileManagerReceiver extends BroadcastReceiver {
    /**
     * This method receives logon and logoff intents and calls the appropriate methods in the Member Profile Manager.
     * @param context is the receiver context
     * @param intent is the intent used to action the call
     */
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.callenix.mobile.android.inf.authentication.logon".equals(intent.getAction())) {
			// Called only for its side effect: creating the manager starts the profile fetch.
			MemberProfileManager.getInstance();
		} else if ("com.callenix.mobile.android.inf.authentication.logoff".equals(intent.getAction())) {
			MemberProfileManager.clearMemberProfile();
		}
	}

}
