/*
 * Signals a url protocol string that UrlProtocol cannot parse; getMessage returns a fixed format
 * hint unless a message was taken from a wrapped exception.
 */
package com.callenix.mobile.android.inf.protocol.exceptions;

import com.callenix.mobile.android.inf.utils.StringFunctions;

/**
 * 
 * Thrown if an illegal url protocol (format) is passed into the UrlProtocol
 *  
 *
 */
public class NotWellFormattedUrlProtocolException extends Exception {

	private static final long serialVersionUID = -7133474250557318944L;

	private String message = null;
	
	public NotWellFormattedUrlProtocolException() {
		
	}
	
	public NotWellFormattedUrlProtocolException(Exception e) {
		// Only the wrapped exception's message is kept; it is not set as the cause, so getCause
		// returns null.
		message = e.getMessage();
	}
	
	@Override
	public String getMessage() {
		
		return  (StringFunctions.isNullOrEmpty(message) ? "UrlProtocol format should be: <application>://<component>/<action>?<parm1>=<value1>&<parm2>=</value2>" : message);
	}
}
