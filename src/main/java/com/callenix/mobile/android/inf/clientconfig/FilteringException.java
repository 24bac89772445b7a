package com.callenix.mobile.android.inf.clientconfig;

/**
 * Thrown when a value from the client configuration does not have the expected form.
 */
public class FilteringException extends Exception {

	private static final long serialVersionUID = 1L;

	public FilteringException(String message) {
		super(message);
	}
}
