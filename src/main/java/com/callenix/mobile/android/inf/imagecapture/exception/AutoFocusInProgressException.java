package com.callenix.mobile.android.inf.imagecapture.exception;

/**
 * Exception to identify an auto-focus event is in progress, therefore a new auto-focus event cannot be given.
 *
 */
public class AutoFocusInProgressException extends Exception
{
	/**
	 * Generated UID 
	*/
	private static final long serialVersionUID = 8764375272901598215L;

	/**
	 * The message is kept by Exception and returned by getMessage().
	 */
	public AutoFocusInProgressException(String message)
	{
		super(message);
	}
}
