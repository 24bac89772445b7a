/*
 * Writes a long string to the info log in consecutive pieces of at most 1000 characters, between
 * two asterisk marker lines, so no single entry is long.
 */
package com.callenix.mobile.android.app.common.help.nina;

import android.util.Log;

//////////////////////////////////////////////////////////////////////////////
// Utility functions
//////////////////////////////////////////////////////////////////////////////

public class Tools
{
    //--------------------------------------------------------------------------
    /**
     * Log long messages.
     * @param TAG tag for logging
     * @param msg message to log
     */
    public static void logAll(final String TAG, String msg)
    {
        final int LOG_CHUNK_SIZE = 1000;
        Log.i(TAG, "***************");
        // Example: 2500 characters are logged as 0–1000, 1000–2000 and 2000–2500; an empty message
        // logs only the two markers.
        for(int i = 0; i < msg.length(); i += LOG_CHUNK_SIZE)
        {
            int end = Math.min( i + LOG_CHUNK_SIZE, msg.length() );
            String chunk = msg.substring( i, end );
            Log.i( TAG, chunk );
        }
        Log.i(TAG, "***************");
    }
}
