package com.callenix.mobile.android.app.corp.socialmedia.v2.pojo;

/**
 * This Object Represents the data to be retrieved from the service for 'retrieveSocialData' service.
 * 
 * 
 */
public class SocialData {

	/**
	 * isMemberMinor disables the Facebook toggle; facebookIsRegistered checks it and shows
	 * facebookDisplayName after "identified as ".
	 */
	boolean isMemberMinor;
	boolean facebookIsRegistered;
	String facebookDisplayName;
	
	/**
	 * Getters for all the Instance Variables
	 */
	
	/**
	 * @return the facebookIsRegistered
	 */
	public boolean isFacebookIsRegistered(){
		return facebookIsRegistered;
	}
	/**
	 * @return the facebookDisplayName
	 */
	public String getFacebookDisplayName() {
		return facebookDisplayName;
	}
	/**
	 * @return the isMemberMinor
	 */
	public boolean isMemberMinor() {
		return isMemberMinor;
	}
}
