package com.callenix.mobile.android.inf.authentication;

/**
 * Receives the outcome of an authentication check: success, failure with a reason, required or not
 * required.
 */
public interface AuthDelegate {

	/**
	 * Called when authentication succeeded.
	 */
	public void handleAuthenticationSuccess();

	/**
	 * Called when authentication failed.
	 * 
	 * @param authenticationDiscontinuanceReason
	 */
	public void handleAuthenticationFailure(
			AuthenticationDiscontinuanceReason authenticationDiscontinuanceReason);

	/**
	 * Called when authentication is required.
	 */
	public void handleAuthenticationRequired();

	/**
	 * Called when no authentication is required.
	 */
	public void handleAuthenticationNotRequired();
}
