/*
 * Posts form-encoded credentials from the first list given to execute to the j_security_check
 * endpoint on a background thread, and passes the reply's Location header to an
 * IUsernamePasswordDelegate on the UI thread. Cookies held for the logon path go out with the
 * request, and any Set-Cookie headers in the reply are stored through AuthenticationManager under
 * the j_security_check URL. getQuery builds the request body. The delegate is held weakly; if it
 * has been collected, the result is only logged.
 */
package com.callenix.mobile.android.inf.authentication.services;

import android.os.AsyncTask;

import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.ref.WeakReference;
import com.callenix.mobile.android.inf.utils.URLConstructor;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** 
 * Sends credentials to the mobile platform for authentication.
 * Receive the redirect URL from the mobile platform upon successful authentication.
 * @category Authentication
 */
public final class UsernameAndPasswordThread extends AsyncTask<List<NameValuePair>, Void, String> {

	/**
	 * Read once in onPostExecute; the weak hold lets the caller be collected while the request
	 * runs.
	 */
	private WeakReference<IUsernamePasswordDelegate> authDelegate = null;
	
	public UsernameAndPasswordThread(IUsernamePasswordDelegate authenticationDelegate){
		authDelegate = new WeakReference<IUsernamePasswordDelegate>(authenticationDelegate);
	}
	
	@Override
	protected String doInBackground(List<NameValuePair>... nvps) {

		String finalResponse = null;
		URL url = null;
		String jSecurityCheckUrl = URLConstructor.buildMobileURL("/inet/ent_logon/j_security_check");
		try {
			url = new URL(jSecurityCheckUrl);
		} catch (MalformedURLException mfue) {
			Logger.eml("Malformed URL in jsecurity check: ", mfue);
		}

		// With a malformed URL no request is made and the result stays null.
		if (url != null) {
			HttpsURLConnection conn = null;
			try {

				conn = (HttpsURLConnection) url.openConnection();

				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				// Redirects are not followed, so the redirect's own Location header stays readable
				// below.
				conn.setInstanceFollowRedirects(false);
				// The lookup key is the Logon path, not jSecurityCheckUrl, under which the reply's
				// cookies are stored below.
				conn.setRequestProperty("Cookie", AuthenticationManager.getInstance().getCookiesForUrl("/inet/ent_logon/Logon"));
				conn.setRequestProperty("Connection", "Close");
				// This is a process-wide setting, so it affects other connections in the process
				// as well.
				System.setProperty("http.keepAlive", "false");
				// This adds to the caller's list, so the pair is sent in the form body, and
				// running again with the same list adds it a second time.
				nvps[0].add(new BasicNameValuePair("http.protocol.handle-redirects", "false"));
				Logger.i("Cookie for jsecurity request set");
				

				// send POST parameters
				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				// The whole body is written and the writer closed before any header is read;
				// reading header fields waits for the server's reply.
				writer.write(getQuery(nvps[0]));
				writer.flush();

				writer.close();

				conn.connect();
				
				// Cookies from this reply are kept under jSecurityCheckUrl for later requests to
				// that URL.
				if (conn.getHeaderFields() != null) {
					AuthenticationManager.getInstance().processReceivedCookies((List) conn.getHeaderFields().get("Set-Cookie"),
							jSecurityCheckUrl);
				}

				// The Location header is the result; when absent it is null.
				finalResponse = conn.getHeaderField("Location");

			}catch(IOException ie){
				// An IOException leaves the result null, and the delegate then receives null.
				Logger.eml("Error connecting to jsecurity check: ",ie);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		return finalResponse;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			Logger.v("STATUS Final Response Location: " + result);
		}
		// A null Location (no header, a malformed URL or a failed request) reaches the delegate too,
		// which takes it as a failed logon.
		IUsernamePasswordDelegate delegate = authDelegate.get();
		if(delegate != null){
			delegate.processJsecurityResponse(result);
		}else{
			Logger.d("WeakReference has been garbage collected...");
		}
	}

	/**
	 * Builds form-encoded text with names and values encoded as UTF-8. For example, the pairs user
	 * = "a b" and pass = "x&y" give "user=a+b&pass=x%26y", and an empty list gives "".
	 */
	private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		boolean first = true;

		for (NameValuePair pair : params) {
			// The flag puts "&" before every pair except the first, so the text has no leading or
			// trailing separator.
			if (first) {
				first = false;
			} else {
				result.append("&");
			}

			result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}

		return result.toString();
	}
}
