package com.callenix.mobile.android.app.corp.socialmedia.v2.pojo;

/**
 * This Object Represents the data to be retrieved from the service for 'processFacebookData' service.
 * 
 *
 */

public class FacebookData { 

	private String redirectURL;
	private boolean isRegistered;
	private String displayName;
	private String disableOptinMessage;
	/**
	 * When true, the settings screen disables the Facebook toggle; left unset it stays false.
	 */
	private boolean isMemberMinor;
	
	
	public String getRedirectURL() {
		return redirectURL;
	}
	public boolean isRegistered() {
		return isRegistered;
	}
	public String getDisplayName() {
		return displayName;
	}
	public String getDisableOptinMessage() {
		return disableOptinMessage;
	}
	
	public boolean isMemberMinor() {
		return isMemberMinor;
	}
	
}
