package com.callenix.mobile.android.inf.authentication.services;

/**
 * Delegate interface to handle responses from different web service calls to initialize sessions
 * on the framework.
 */
public interface IntializeSessionDelegate {

	
	/**
	 * This method is used to process a successful session if the success response was received.
	 * 
	 * @param logonAction Logon action URL
	 */
	public void  handleSessionSuccess(String logonAction);
	
	/**
	 * This method is used to process a failed session if one of the rejection response was received.
	 * 
	 * @param httpResponseCode HTTP response code
	 * @param responseString Response string from the credential store.
	 */
	public void  handleSessionFailure(int httpResponseCode, String responseString);
}
