package com.callenix.mobile.android.inf.utils;

/**
 * The purpose of this class is to hold information about a CryptoMessage
 * Exception.
 * 
 */
public class CryptoMessageException extends Exception {
	private static final long serialVersionUID = -1010342314926012666L;

	public CryptoMessageException(String s) {
		super(s);

	}

	public CryptoMessageException(String s, Throwable t) {
		super(s, t);

	}
}
