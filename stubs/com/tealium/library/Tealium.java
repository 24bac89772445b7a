// Stand-in for the Tealium tag-management library: no tags are sent; calls are checked and logged.
package com.tealium.library;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class Tealium {

	private static final String TAG = "Tealium";

	private static Context context;

	private static boolean started = false;

	private static final Map<String, Object> globalCustomData = new HashMap<String, Object>();

	private Tealium() {
	}

	public static synchronized void initialize(Context ctx, String account, String profile, String environment,
			int options) {
		context = ctx;
		Log.d(TAG, "initialize " + account + "/" + profile + "/" + environment);
	}

	public static synchronized void setMobileHtmlUrlOverride(String url) {
		Log.d(TAG, "mobile.html override " + url);
	}

	public static synchronized void finalizeStartup() {
		if (context == null) {
			throw new IllegalStateException("Tealium.initialize must be called first");
		}
		started = true;
	}

	public static Map<String, String> map(String key, String value) {
		return Collections.singletonMap(key, value);
	}

	/**
	 * This stub stores global custom data but never adds it to a tracked event; the library
	 * attaches it to every track call.
	 */
	public static synchronized void addGlobalCustomData(Map<String, ?> data) {
		if (data != null) {
			globalCustomData.putAll(data);
		}
	}

	public static synchronized void track(Object page, Map<String, String> data, String eventType) {
		if (!started) {
			Log.w(TAG, "track called before startup; ignored");
			return;
		}
		Log.v(TAG, eventType + " " + (page != null ? page.getClass().getSimpleName() : "-") + " " + data);
	}
}
