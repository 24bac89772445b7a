package com.callenix.mobile.android.inf.services.utils;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.callenix.mobile.android.inf.appStatus.AppProperties;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.deserializers.USAAServiceResponseDeserializer;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;

public class ServiceRequestHelper {

	/**
	 * Built on first call to getUSAAHttpHeaders and reused for the life of the process.
	 */
	private static Map<String, String> USAAHttpHeaders = null;

	/**
	 * Headers are added, not replaced, so calling twice duplicates them.
	 */
	public static void addHttpHeaders(USAAServiceRequest request,
			HttpPost httpPost) {

		Map<String, String> headers = getUSAAHttpHeaders();

		Iterator<String> iter = headers.keySet().iterator();

		while (iter.hasNext()) {

			String key = iter.next();

			httpPost.addHeader(key, headers.get(key));
		}

		// Log what we sent!
		Logger.d("Attached http headers: ", httpPost.getAllHeaders());

	}

	public static void addHttpHeaders(USAAServiceRequest request,
			HttpURLConnection conn) {

		Map<String, String> headers = getUSAAHttpHeaders();

		Iterator<String> iter = headers.keySet().iterator();

		while (iter.hasNext()) {

			String key = iter.next();

			conn.addRequestProperty(key, headers.get(key));
		}
	}

	/**
	 * Returns the MD5 hash of the supplied string
	 * 
	 * @param s
	 *            the string to MD5 hash
	 * @return the MD5 hash of the supplied string
	 */
	public static String md5(final String s) {

		try {

			// Create MD5 Hash

			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");

			// getBytes uses the default charset, so hashes of non-ASCII text depend on it.
			digest.update(s.getBytes());

			byte messageDigest[] = digest.digest();

			// Create Hex String, left-padded with zeros to 32 characters

			BigInteger md5Num = new BigInteger(1, messageDigest);

			// BigInteger drops leading zeros. A digest whose first byte is 0x0a gives 31 hex
			// digits, padded back to 32.
			String md5 = md5Num.toString(16);

			while (md5.length() < 32)

				md5 = "0" + md5;

			return md5;

		}

		catch (NoSuchAlgorithmException e) {

			Logger.e(e);

		}

		// Callers get an empty string, not null, when MD5 is unavailable.
		return "";
	}

	/**
	 * Converts a stream so that it contains a single string as its contents.
	 * 
	 * @param is
	 *            The input stream to convert to a string
	 * @return The string contained in the stream
	 * @throws IOException
	 *             if reading fails, so no partial text is returned
	 */
	public static String convertStreamToString(final InputStream is) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;

		try {
			while ((line = reader.readLine()) != null) {
				// Every line, including the last, gets "\n". For example, "a\r\nb" becomes
				// "a\nb\n". A read error is logged and rethrown.
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			Logger.e("ServiceRequestHelper: IO Exception:{}", e);
			throw e;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				Logger.e("ServiceRequestHelper: IO Exception closing stream: {}",
						e);
			}
		}

		return sb.toString();
	}

	public static USAAServiceResponse parseJSONResponseWithGSON(
			String jsonData, Class responseObjectType) throws JSONException {
		// A new deserializer is made per call because responseObjectType lives on the instance.
		USAAServiceResponseDeserializer responseDeserializer = new USAAServiceResponseDeserializer();
		// Set the class of the object to be deserialized
		// under the key "responseObject"
		responseDeserializer.setResponseObjectType(responseObjectType);
		final Gson gson = new GsonBuilder().registerTypeAdapter(
				USAAServiceResponse.class, responseDeserializer).create();
		USAAServiceResponse usaaServiceResponse = gson.fromJson(
				jsonData, USAAServiceResponse.class);
		return usaaServiceResponse;

	}

	/**
	 * Sets the wa_exp logging parameter if it doesn't already exist. Does
	 * nothing for a null request.
	 * 
	 * @param request
	 */
	public static void setWaRefLoggingParameter(USAAServiceRequest request) {
		if (request != null) {
			Iterator<String> iterator = request.getLoggingParameterNames();
			// An existing "wa_exp" in any letter case is left untouched.
			do {
				if (!iterator.hasNext()) {
					break;
				} else {
					String element = iterator.next();

					if (element.equalsIgnoreCase("wa_exp")) {
						return;
					}
				}
			} while (true);
			String versionNumber = AppProperties.getAppVersion();

			// For example, SDK 30 and version 5.1 give "app_android_osv30_appv5.1".
			request.setLoggingParameter("wa_exp", "app_android_osv"
					+ Build.VERSION.SDK_INT + "_appv" + versionNumber);
		}
	}

	/**
	 * Build the http headers attached on all outbound web service requests.
	 * <p>
	 * Note: This code is only built once and then cached because the headers
	 * are constant. If these values can ever change at run-time, this method
	 * will need to be changed to accommodate.
	 * 
	 * @return The collection of USAA-specific http headers for an application
	 */
	public static Map<String, String> getUSAAHttpHeaders() {
		// Only osVersion is defaulted, to "unknown". The other values are stored as returned.
		// HashMap order decides the order headers are sent.
		if (USAAHttpHeaders == null) {

			BaseApplicationSession baseSession = BaseApplicationSession
					.getInstance();
			String appName = baseSession.getAppName();
			String appVersion = AppProperties.getAppVersion();
			String osName = "Android";
			String osVersion = Build.VERSION.RELEASE;
			String deviceId = DeviceProperties.getDeviceIdentifier();

			// Validate os version, default to string but log status
			if (StringFunctions.isNullOrEmpty(osVersion)) {
				osVersion = "unknown";
				Logger.i("Setting OS version to unknown since system returned null or empty");
			}

			// Log current settings
			Logger.d("appName = {}", appName);
			Logger.d("appVersion = {}", appVersion);
			Logger.d("osName = {}", osName);
			Logger.d("osVersion = {}", osVersion);
			Logger.d("deviceId = {}", deviceId);

			Map<String, String> extraHttpHeaders = new HashMap<String, String>();
			extraHttpHeaders.put("X-USAA-Application-Name", appName);
			extraHttpHeaders.put("X-USAA-Application-Version", appVersion);
			extraHttpHeaders.put("X-USAA-OS-Name", osName);
			extraHttpHeaders.put("X-USAA-OS-Version", osVersion);
			extraHttpHeaders.put("X-USAA-Device-Identifier", deviceId);

			USAAHttpHeaders = extraHttpHeaders;
		}
		return USAAHttpHeaders;
	}
}
