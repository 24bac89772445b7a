/*
 * Runs a GET against the mobile logon endpoint on a background thread and reports the outcome to a
 * delegate on the UI thread. The request carries the cookies AuthenticationManager holds for that
 * URL, and any Set-Cookie headers in the reply are handed back to it under the same URL.
 * doInBackground stores the first execute argument, and onPostExecute passes it to
 * handleSessionSuccess when a response message came back; otherwise handleSessionFailure gets -1
 * and null. The response body is read fully but only logged.
 */
package com.callenix.mobile.android.inf.authentication.services;

import android.os.AsyncTask;

import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.ref.WeakReference;
import com.callenix.mobile.android.inf.utils.URLConstructor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/** 
 * Initializes the session between the client application and the mobile platform.
 * This is the initial call made when the application is opened.
 */
public class InitializeSession extends AsyncTask<String, Void, String> {
	/**
	 * Set in doInBackground and read in onPostExecute, which runs after it; it is passed back
	 * unchanged on success.
	 */
	private String logonAction;
	/**
	 * Held weakly so this task does not keep the delegate alive; onPostExecute checks whether it
	 * was collected.
	 */
	private WeakReference<IntializeSessionDelegate> sessionDelegate = null;

	public InitializeSession(IntializeSessionDelegate delegate) {
		setSessionDelegate(delegate);
	}

	@Override
	protected String doInBackground(String... logonAction) {
		String finalResponse = null;
		// execute must be given at least one argument; only the first is used.
		this.logonAction = logonAction[0];

		URL url = null;
		String getURL = URLConstructor.buildMobileURL("/inet/ent_logon/Logon");
		try {
			url = new URL(getURL);
		} catch (MalformedURLException e) {
			Logger.eml("malformed URL in initialize session: ", e);
		}

		BufferedReader in = null;
		HttpsURLConnection con = null;
		try {
			con = (HttpsURLConnection) url.openConnection();

			con.setRequestMethod("GET");

			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			// Redirects are not followed, so the headers and cookies read below come from this
			// response and not from a redirect target.
			con.setInstanceFollowRedirects(false);
			con.setRequestProperty("Cookie", AuthenticationManager.getInstance().getCookiesForUrl(getURL));
			con.setRequestProperty("Connection", "Close");
			// This is a process-wide setting, so it also affects connections opened later
			// elsewhere in the process.
			System.setProperty("http.keepAlive", "false");
			con.connect();

			in = new BufferedReader(new InputStreamReader(con.getInputStream()));
			char[] buffer = new char[1024];
			int c = 0;
			StringBuffer buff = new StringBuffer();
			// Only the c characters just read are appended, so a short final read does not copy
			// leftover characters from the previous chunk.
			while ((c = in.read(buffer)) != -1) {
				buff.append(buffer, 0, c);
			}
			Logger.v("value of response = " + buff);

			Logger.v("response from initialize session: " + con.getResponseCode() + " " + con.getResponseMessage());
			Logger.v("header fields returned: {}" + con.getHeaderFields());
			// Cookies are stored under getURL, the same key used to look them up above, so the
			// next request to this URL sends them.
			if (con.getHeaderFields() != null) {
				AuthenticationManager.getInstance().processReceivedCookies((List) con.getHeaderFields().get("Set-Cookie"),
						getURL);
			}
			// The status message, such as "OK" for a 200, is the result. onPostExecute tests it
			// only for null, so any status that has a message counts as success.
			finalResponse = con.getResponseMessage();
		} catch (IOException e) {
			Logger.eml("Error connecting to Logon: ", e);
		} finally {
			// A failure to close is ignored so that disconnect below still runs.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}

			if (con != null) {
				con.disconnect();
			}
		}
		return finalResponse;
	}

	@Override
	protected void onPostExecute(String result) {
		IntializeSessionDelegate localDelegate = sessionDelegate.get();
		if (localDelegate != null) {
			if (result != null) {
				localDelegate.handleSessionSuccess(logonAction);
			} else {
				// -1 stands in the code slot because no HTTP status is passed on failure.
				localDelegate.handleSessionFailure(-1, null);
			}
		} else {
			Logger.d("WeakReference has been garbage collected...");
		}
	}

	void setSessionDelegate(IntializeSessionDelegate delegate) {
		sessionDelegate = new WeakReference<IntializeSessionDelegate>(delegate);
	}
}
