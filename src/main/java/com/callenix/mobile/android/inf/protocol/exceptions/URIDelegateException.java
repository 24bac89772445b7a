package com.callenix.mobile.android.inf.protocol.exceptions;

/**
 * 
 * Thrown if a url protocol cannot be handed to a matching
 * IUSAAURISchemeDelegate implementation.
 * 
 *
 */
public class URIDelegateException extends Exception {

	private static final long serialVersionUID = 7470890712105977122L;

	public URIDelegateException(String string) {
		
		super(string);
	}
	
}
