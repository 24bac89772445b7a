package com.callenix.mobile.android.app.core.webview.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Values that web pages hand to the native side through JSInterface.putContext, kept until a
 * native component takes them (for example the MapUtil return URL).
 */
public class JSContext {

	private static final Map<String, String> values = new HashMap<String, String>();

	private JSContext() {
	}

	public static synchronized void put(String key, String value) {
		values.put(key, value);
	}

	public static synchronized boolean contains(String key) {
		return values.containsKey(key);
	}

	/** The value of the key, which is removed. */
	public static synchronized String getWithRemove(String key) {
		return values.remove(key);
	}
}
