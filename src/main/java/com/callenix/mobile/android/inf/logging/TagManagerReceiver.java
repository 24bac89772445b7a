package com.callenix.mobile.android.inf.logging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * This receiver class listens for specific broadcasted events and handles them accordingly.
 */
public class TagManagerReceiver extends BroadcastReceiver {

	/**
	 * Actions are compared constant-first, so an intent with a null action matches no branch and
	 * is ignored.
	 */
	@Override
	/**
	 * Handles the newly arrived broadcasted intents.
	 */
	public void onReceive(Context receiverContext, Intent intent) {
		//Checks for authentication
		if("com.callenix.mobile.android.inf.authentication.logon".equals(intent.getAction())){
			// Logon needs no handling here
		}
		else if("com.callenix.mobile.android.inf.authentication.logoff".equals(intent.getAction())){
			// The logoff broadcast is passed on to the tag manager.
			USAATagManager.getInstance().onLogOff();
		}
		else if("com.callenix.mobile.android.inf.services.memberprofile".equals(intent.getAction())){
			// The member profile broadcast adds the global variable.
			USAATagManager.getInstance().addDAIDGlobalVariable();
		}
	}
}
