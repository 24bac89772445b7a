package com.callenix.mobile.android.app.core.webview;

/**
 * One cookie of the web view, as listed and edited by the web debug toolset.
 */
public class WebViewCookieVO {
	public String name;
	public String value;

	public WebViewCookieVO() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
