package com.callenix.mobile.android.inf.authentication.bio.vo;

import java.io.Serializable;

/**
 * Response payload for perform enrollment service call. 
 */
public class BiometricEnrollmentResponse implements Serializable
{
	/** Default */
	private static final long serialVersionUID = 393708554082109080L;
	
	private BiometricResponseStatus responseStatus;
	/**
	 * Stored and returned by reference, not copied, so changes made through the array show in this
	 * object.
	 */
	private byte[] sharedSecret;
	
	/**
	 * Instantiates a new biometric enrollment response.
	 *
	 * @param responseStatus the response status
	 * @param sharedSecret the shared secret
	 */
	public BiometricEnrollmentResponse(BiometricResponseStatus responseStatus, byte[] sharedSecret)
	{
		// Both values are fixed here; the setters are private.
		setResponseStatus(responseStatus);
		setSharedSecret(sharedSecret);
	}
	
	/**
	 * Gets the response status.
	 *
	 * @return the response status
	 */
	public BiometricResponseStatus getResponseStatus()
	{
		return responseStatus;
	}
	
	/**
	 * Sets the response status.
	 *
	 * @param responseStatus the new response status
	 */
	private void setResponseStatus(BiometricResponseStatus responseStatus)
	{
		this.responseStatus = responseStatus;
	}
	
	/**
	 * Gets the shared secret.
	 *
	 * @return the shared secret
	 */
	public byte[] getSharedSecret()
	{
		return sharedSecret;
	}
	
	/**
	 * Sets the shared secret.
	 *
	 * @param sharedSecret the new shared secret
	 */
	private void setSharedSecret(byte[] sharedSecret)
	{
		this.sharedSecret = sharedSecret;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Only the length of the shared secret is shown, or "null" for a null array.
		return "BiometricEnrollmentResponse [responseStatus=" + responseStatus + ", sharedSecret=" + (sharedSecret == null ? "null" : "[" + sharedSecret.length + " bytes]") + "]";
	}
}
