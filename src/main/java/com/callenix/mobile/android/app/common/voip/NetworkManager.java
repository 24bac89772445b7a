package com.callenix.mobile.android.app.common.voip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.linphone.mediastream.Log;

/**
 * Broadcast Receiver used to detect changes in the network state
 */
public class NetworkManager extends BroadcastReceiver {
	/**
	 * Receives notification when the network state changes.  Give this notification to the linphonemanager
	 */
    @Override
    public void onReceive(Context context, Intent intent) {
    	Log.i("NetworkManager: BroadcastReceiver:");
    	ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	
		// A missing EXTRA_NO_CONNECTIVITY reads as false, meaning connected.
		Boolean lNoConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,false);
		// Changes that arrive before LinphoneManager exists are dropped; this receiver never
		// creates it.
		if(LinphoneManager.isInstanciated())
		{
			LinphoneManager.getInstance().connectivityChanged(cm, lNoConnectivity);			
		}
    }
}
