package com.callenix.mobile.android.inf.pilot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;

/**
 * Class to receive the logon and logoff events and trigger functionality to update or wipe Pilot Cache
 * Static Object to manage actual calls to the singleton pilot object
 * 
 */
public class PilotConfigurationReceiver extends BroadcastReceiver
{
    /**
     * Called on the receipt of a logon or logoff broadcast. Unless pilot retrieval
     * is disabled by configuration, a logon triggers a pilot update check and a
     * logoff resets the update flag.
     * @param intent The intent that was broadcasted.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // This is checked on every broadcast. When it is true, both logon and logoff are ignored.
        final boolean disablePilotData = ClientConfigurationManager.getInstance().getBooleanProperty("enterprise/nativeInf",
                "isDisabledPilotRetrieval", false);
        if( !disablePilotData )
        {
            // A logon sends at most one request per armed flag, and only while the device is
            // online.
            if( "com.callenix.mobile.android.inf.authentication.logon".equals(intent.getAction()) )
            {
                //fire the event to check the table cache and screen
                PilotConfigurationManager.getInstance().checkForUpdates();
                
            }
            else if( "com.callenix.mobile.android.inf.authentication.logoff".equals(intent.getAction()) )
            {
                // Only the request flag is re-armed for the next logon. The pilot list in memory
                // and in shared preferences is kept.
                PilotConfigurationManager.getInstance().resetCallFlag();
            }
        }
    }
}
