/*
 * Posts a log off request in the background, then on the UI thread stores the cookies the server
 * set and clears local logon session data. The constructor resolves the log off URL from client
 * configuration. doInBackground sends the current cookies for that URL and returns the response's
 * Set-Cookie values, or null after an I/O error. onPostExecute always clears the session data,
 * whatever result arrives, and may then open the home screen with a confirmation toast. The
 * execute parameters are not read.
 */
package com.callenix.mobile.android.inf.authentication;

import android.os.AsyncTask;
import android.widget.Toast;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.URLConstructor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * Worker class to make the log off call
 *
 */
public class LogOffThread extends AsyncTask<String, Void, List<String>> {

    /**
     * Absolute URL built from the configured logoffPath, which defaults to
     * "/inet/ent_logoff/Logoff". Returned cookies are also stored against this URL.
     */
    private String postURL = null;

    // if true it launches homescreen after log off, false otherwise. By default it is set to true.
    private boolean shouldLaunchHomeScreen = true;

    public LogOffThread() {
        postURL = URLConstructor.buildMobileURL(ClientConfigurationManager.getInstance().getProperty("enterprise/nativeInf", "logoffPath", "/inet/ent_logoff/Logoff"));
    }

    public LogOffThread(boolean shouldLaunchHomeScreen) {
        // Chains to the default constructor first so postURL is built before the flag is
        // overridden.
        this();
        this.shouldLaunchHomeScreen = shouldLaunchHomeScreen;
    }

    /**
     * Posts the log off request and returns the Set-Cookie headers of the response.
     */
    @Override
    protected List<String> doInBackground(String... params) {

        URL url = null;
        try {
            url = new URL(postURL);
        } catch (MalformedURLException e) {
            Logger.eml("malformed URL in initialize session: ", e);
        }

        // Dispatch the HTTP request
        HttpsURLConnection urlConnection = null;
        BufferedReader reader = null;

        try {
            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);
            // Redirects are not followed, so the headers read later belong to the log off response
            // itself.
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setRequestProperty("Cookie", AuthenticationManager.getInstance().getCookiesForUrl(postURL));
            urlConnection.setRequestProperty("Connection", "Close");

            urlConnection.connect();

            // The body is read to the end only so that it can be logged.
            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            char[] buffer = new char[1024];
            StringBuffer value = new StringBuffer();
            int read = 0;
            while ((read = reader.read(buffer)) != -1) {
                value.append(buffer, 0, read);
            }

            Logger.v("value of response = " + value);
            Logger.v("response from terminating session: " + urlConnection.getResponseCode() + " " + urlConnection.getResponseMessage());
            Logger.v("header fields returned: {}" + urlConnection.getHeaderFields());

            List<String> result = null;

            // A null result means the response had no Set-Cookie header, and onPostExecute then
            // skips cookie processing.
            if (urlConnection.getHeaderFields() != null)
              result = urlConnection.getHeaderFields().get("Set-Cookie");
            return result;

        } catch (IOException e) {
            Logger.eml("Error connecting to Log Off: ", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

        }

        // Reached after an IOException; session data is still cleared in onPostExecute.
        return null;
    }

    @Override
    protected void onPostExecute(List<String> param) {

        if (param != null) {
            // Returns false as soon as a session cookie fails validation, so the later cookies are
            // neither stored nor persisted.
            if (!CookieFacade.getInstance().processReceivedCookies(param, postURL)) {
                // TODO Deal with "CookieBadSessionState" case
            }
        }

        // clear local session data, whatever the server's response was
        AuthenticationManager.getInstance().clearLogonSessionData();

        // False only when the task was built through the boolean constructor with false.
        if (shouldLaunchHomeScreen) {
            // start home screen on success of log off call
            BaseApplicationSession.getInstance().launchHomeScreen();
            DialogHelper.showToastMessage("Log off successful.", Toast.LENGTH_LONG);
        }
    }
}
