package com.callenix.mobile.android.inf.authentication.services;

/**
 * Delegate interface to handle responses from different web service calls to authenticate
 * users on the framework. This delegate is used to handle the response from the async
 * thread which takes the username and password and sends information in a post.
 */
public interface IUsernamePasswordDelegate {

	
	/**
	 * This method receives the logon result from the request.
	 * 
	 * @param jsecurityResponse URL yielded from the async thread. This will be the URL associated with a redirect, or null when the request failed or got none.
	 */
	public void  processJsecurityResponse(String jsecurityResponse);
}
