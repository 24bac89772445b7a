package com.callenix.mobile.android.inf.imagecapture.exception;

/**
 * An exception thrown for when set up or auto
 * focus fails for the camera.  An application can catch this type of exception
 * to determine that the device hardware doesn't support our image capture 
 * capabilities.
 */
public class CameraNotSupportedException extends Exception
{
	/** Serializable UID */
	private static final long	serialVersionUID	= -8817890685895425896L;
}
