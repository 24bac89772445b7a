package com.callenix.mobile.android.app.core.webview.utils;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

/**
 * The object web pages reach as window.JSInterface. After each page load the web view client asks
 * the page whether it overrides the back button, hides the native header and asks before closing;
 * the answers are kept here for the hosting activity or fragment.
 */
public class JSInterface {

	private static boolean hiddenBackDivFound;
	private static boolean hideNativeHeaderDivFound;
	private static String messageOnCloseTextLabel = "";
	private static String messageOnCloseYesButtonLabel = "";
	private static String messageOnCloseNoButtonLabel = "";

	public JSInterface() {
	}

	/** The page has a "backEnabled" element: Back navigates within the page history. */
	@JavascriptInterface
	public void backButtonOverride(String found) {
		hiddenBackDivFound = Boolean.parseBoolean(found);
	}

	/** The page has a "hideNativeHeader" element: the native action bar is hidden. */
	@JavascriptInterface
	public void hideNativeHeader(String found) {
		hideNativeHeaderDivFound = Boolean.parseBoolean(found);
	}

	@JavascriptInterface
	public void setMessageOnCloseTextLabel(String text) {
		messageOnCloseTextLabel = text != null ? text : "";
	}

	@JavascriptInterface
	public void setMessageOnCloseYesLabel(String text) {
		messageOnCloseYesButtonLabel = text != null ? text : "";
	}

	@JavascriptInterface
	public void setMessageOnCloseNoLabel(String text) {
		messageOnCloseNoButtonLabel = text != null ? text : "";
	}

	/** Hands a value to the native side (see JSContext). */
	@JavascriptInterface
	public void putContext(String key, String value) {
		JSContext.put(key, value);
	}

	public static boolean isHiddenBackDivFound() {
		return hiddenBackDivFound;
	}

	public static boolean isHideNativeHeaderDivFound() {
		return hideNativeHeaderDivFound;
	}

	/** The page asks for confirmation before it is closed. */
	public static boolean isMessageOnCloseEnabled() {
		return !TextUtils.isEmpty(messageOnCloseTextLabel);
	}

	public static String getMessageOnCloseTextLabel() {
		return messageOnCloseTextLabel;
	}

	public static String getMessageOnCloseYesButtonLabel() {
		return messageOnCloseYesButtonLabel;
	}

	public static String getMessageOnCloseNoButtonLabel() {
		return messageOnCloseNoButtonLabel;
	}
}
