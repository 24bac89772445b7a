// Stand-in for the OTP-credential SDK's exception: an error code and a message.
package com.fentelor.mvip;

public class MVIPException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public MVIPException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	@Override
	public String toString() {
		return "MVIPException[" + errorCode + "]: " + getMessage();
	}
}
