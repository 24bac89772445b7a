/*
 * Static helpers that open a java.net connection with fixed timeouts and read the status code and
 * redirect target from Apache HttpResponse objects.
 */
package com.callenix.mobile.android.inf.http;

import com.callenix.mobile.android.inf.logging.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class HttpUtils
{
    /**
     * Returns null when the URL is malformed or opening fails, but returns the unconnected object
     * when connect() itself throws. The read timeout is 10 s and the connect timeout 15 s.
     */
    public static HttpURLConnection makeConnection(String urlString)
    {
        URL url = null;
        HttpURLConnection conn = null;
        try
        {
            url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            // This can be changed depending on the reponse time of the server.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.connect();
        }
        catch (IOException ioe)
        {
            Logger.e("HTTPUtils", " can not open the connection to " + urlString + ", " + ioe.toString());
        }
        return conn;
    }
    
    public static int getStatusCode(HttpResponse httpResponse)
    {
        // 999 stands in for a missing response, so callers such as isRedirect treat a null
        // response as a non-redirect.
        int statusCode = 999;
        if (httpResponse != null)
            statusCode = httpResponse.getStatusLine().getStatusCode();
        else
            Logger.d("Response Failed. No Connection Detected!!!");
        return statusCode;
    }
    
    public static boolean isRedirect(HttpResponse httpResponse)
    {
        int statusCode = getStatusCode(httpResponse);
        // Only 301 and 302 count; 303 and 307 return false.
        return 302 == statusCode || 301 == statusCode;
    }

    public static String getRedirectUrl(HttpResponse httpResponse)
    {
    	String redirectUrl = "";
        // Header names are matched case-sensitively, the last Location header wins, and "" comes
        // back when there is none.
        for(Header myHeader : httpResponse.getAllHeaders()){
            if("Location".equals(myHeader.getName())){
            	redirectUrl = myHeader.getValue();
            }
        }
        return redirectUrl;
    }
}
