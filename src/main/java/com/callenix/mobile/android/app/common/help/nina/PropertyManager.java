/*
 * Loads two asset property files into static Properties once and serves lookups from them.
 * getProperty checks connectionInfo, falls back to developerOptions, and returns a trimmed value
 * or "". getBooleanProperty parses that string. loadProperties must run before any lookup, or
 * every key reads as "".
 */
package com.callenix.mobile.android.app.common.help.nina;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;
import java.util.Properties;

public class PropertyManager
{
    public static Properties connectionInfo  = null;
    public static Properties developerOptions  = null;

    public static void loadProperties(Context ctx)
    {
        // Later calls reuse the statics even with another context. If opening the first file
        // fails, connectionInfo stays null and the next call retries the load.
        if(connectionInfo == null)
        {
            InputStream in = null;
            AssetManager am = ctx.getAssets();
            try
            {
                in = am.open("connectionInfo.properties");
                connectionInfo = new Properties();
                connectionInfo.load( in );
                in.close();

                in = am.open("developerOptions.properties");
                developerOptions = new Properties();
                developerOptions.load( in );
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if(in != null)
                {
                    try
                    {
                        in.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static String getProperty( String key )
    {
        String value = "";

        if(connectionInfo != null)
        {
            value = (String)connectionInfo.get(key);
            // developerOptions is consulted only when connectionInfo loaded and lacks the key.
            if(value == null && developerOptions != null)
                value = (String)developerOptions.get(key);
        }
        if(value == null)
            value = "";
        return value.trim();
    }

    public static boolean getBooleanProperty( String key )
    {
        // Only "true", in any letter case, gives true; for example "yes", "1" or a missing key
        // give false.
        return Boolean.valueOf( getProperty( key ) );
    }

}
