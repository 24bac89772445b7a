/*
 * Receives image-capture events: exceptions from camera, focus, preview and capture failures, the
 * start of compression, and the captured image's width and height.
 */
package com.callenix.mobile.android.inf.imagecapture;

public interface CameraCaptureCallback {

	public void onCameraNotSupportedException(Exception e);

	public void onImageCaptureSuccess(int outWidth, int outHeight);

	public void onImageCaptureFailure(Exception e);

	public void onAutoFocusFailure(Exception e);

	public void onCameraOpenFailure(Exception e);

	public void onPreviewInitializationFailure(Exception e);
	
	public void onBeginImageCompression();
}
