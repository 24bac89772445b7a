package com.callenix.mobile.android.inf.http;

import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.web.WebViewUtils;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Standard configuration for an HttpClient instance.
 * 
 */
public class USAADefaultHttpClient extends DefaultHttpClient {
	// Default timeout values to use
	private static int RECEIVE_DATA_TIMEOUT = 120000;
	private static int ESTABLISH_CONNECTION_TIMEOUT = 10000;
	static {
		// Runs once at class load. The literal values serve only as defaults passed to the
		// configuration lookup.
		ESTABLISH_CONNECTION_TIMEOUT = ClientConfigurationManager.getInstance().getIntProperty("enterprise/nativeInf", "establishConnectionTimeoutProperty", ESTABLISH_CONNECTION_TIMEOUT);
		RECEIVE_DATA_TIMEOUT = ClientConfigurationManager.getInstance().getIntProperty("enterprise/nativeInf", "receiveDataTimeoutProperty", RECEIVE_DATA_TIMEOUT);
	}

	/**
	 * Defaults are a 10 second connection timeout and a 120 second read timeout,
	 * unless overridden by client configuration. Redirects are followed.
	 * 
	 * @param params - parameters for the client
	 */
	private USAADefaultHttpClient(HttpParams params) {
		super(params);
	}

	/**
	 * Each call builds a new client with its own BasicHttpParams, so setter calls on one client
	 * never affect another.
	 */
	public static USAADefaultHttpClient getDefault() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, ESTABLISH_CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, RECEIVE_DATA_TIMEOUT);
		// Requests carry the same user agent as the app's WebViews.
		HttpProtocolParams.setUserAgent(params, WebViewUtils.getUserAgent());
		return new USAADefaultHttpClient(params);
	}

	/**
	 * Set timeout value for establishing connection.
	 * 
	 * @param connectTimeout - timeout value in milliseconds, 0 timeout is infinite, must be non-negative.
	 * @return this client's configuration
	 */
	public USAADefaultHttpClient setConnectTimeout(int connectTimeout) {
		// Negative values are ignored and the previous timeout is kept. Zero means no timeout.
		if (connectTimeout >= 0) {
			HttpParams params = this.getParams();
			HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
			this.setParams(params);
		}
		return this;
	}

	/**
	 * Set timeout value for reading data.
	 * 
	 * @param readTimeout - timeout value in milliseconds, 0 timeout is infinite, must be non-negative.
	 * @return this client's configuration
	 */
	public USAADefaultHttpClient setReadTimeout(int readTimeout) {
		if (readTimeout >= 0) {
			HttpParams params = this.getParams();
			HttpConnectionParams.setSoTimeout(params, readTimeout);
			this.setParams(params);
		}
		return this;
	}

	/**
	 * Toggle HTTP redirection behavior.
	 * 
	 * @param followRedirects - true to allow redirection. False to prevent redirection.
	 * @return this client's configuration
	 */
	public USAADefaultHttpClient setFollowRedirects(boolean followRedirects) {
		// The setters write into this client's params and return this, so calls chain:
		// getDefault().setReadTimeout(30000).setFollowRedirects(false).
		HttpParams params = this.getParams();
		HttpClientParams.setRedirecting(params, followRedirects);
		this.setParams(params);
		return this;
	}
}
