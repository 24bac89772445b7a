package com.callenix.mobile.android.app.core.webview.session;

import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.db.WebViewResourceDbAccess;

import java.io.FileInputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The web resources cached on the device for the web views: each cached URL with the row id of
 * its stored copy.
 */
public class WebViewSession {

	private final Map<String, Long> resourceCacheMap;

	public WebViewSession(Map<String, Long> resourceCacheMap) {
		this.resourceCacheMap = Collections.unmodifiableMap(new HashMap<String, Long>(resourceCacheMap));
	}

	/** URL to row id of every cached resource. */
	public Map<String, Long> getResourceCacheMap() {
		return resourceCacheMap;
	}

	/** The stored copy of a cached URL, or null when the URL is not cached or its file is gone. */
	public FileInputStream getResourceForUrl(ApplicationSession session, String url) {
		Long rowId = resourceCacheMap.get(url);
		if (rowId == null) {
			return null;
		}
		return new WebViewResourceDbAccess(session).getResourceForUrl(rowId);
	}
}
