package com.callenix.mobile.android.inf.authentication.bio.facecapture;

/**
 * Results of one capture flow. Failures carry the exception that caused them, or null when an
 * autofocus attempt fails and is retried.
 */
public interface CameraCaptureCallback {

	/**
	 * Callback when the image is done capturing.
	 * 
	 * @param width
	 * @param height
	 */
	public void onImageCaptureSuccess(int width, int height);

	/**
	 * Invoked if there is a general failure to capture the image.
	 * 
	 * @param e
	 *            - Exception thrown
	 */
	public void onImageCaptureFailure(Exception e);

	/**
	 * Executed if a failure occurs while initializing the Camera Preview.
	 * 
	 * @param e
	 *            - Exception thrown
	 */
	public void onPreviewInitializationFailure(Exception e);

	/**
	 * Executed if a failure occurs while attempting to focus the camera.
	 * 
	 * @param e
	 *            - Exception thrown.
	 */
	public void onAutoFocusFailure(Exception e);

	/**
	 * invoked when an exception is caught opening the camera.
	 * 
	 * @param e
	 */
	public void onCameraOpenFailure(Exception e);

	public void onCameraNotSupportedException(Exception e);

	/**
	 * Called just before the captured bytes go to background processing; success or failure is
	 * reported later.
	 */
	public void onBeginImageCompression();
}
