/*
 * Holds three read-only strings; no constructor or setter in this class ever assigns them.
 */
package com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject;

public class SnapSheetToken {
	private String SECRET;
	private String authentication_token;
	private String key;
	
	public String getSECRET() {
		return SECRET;
	}
	
	public String getAuthentication_token() {
		return authentication_token;
	}
	
	public String getKey() {
		return key;
	}
}
