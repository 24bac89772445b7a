/*
 * Ties a SurfaceHolder's lifecycle to the camera held by ImageCaptureHelper. On creation it
 * reopens the camera if needed, applies capture parameters through ImageCaptureUtils and installs
 * the preview callback. On change it restarts the preview, then runs any zoom or autofocus request
 * queued on the helper. Failures go to CameraCaptureCallback instead of being thrown.
 */
package com.callenix.mobile.android.inf.authentication.bio.facecapture;

import android.view.SurfaceHolder;

import com.callenix.mobile.android.inf.imagecapture.exception.CameraNotSupportedException;
import com.callenix.mobile.android.inf.logging.Logger;

public class SurfaceHolderCallback  implements SurfaceHolder.Callback {

	private CameraCaptureCallback mCallback;
	private ImageCaptureHelper mHelper;
	private CameraCaptureSurfaceHolderCallback mSurfaceCallback;
	/**
	 * Used to determine whether a preview is already running.
	 */
	private boolean mPreviewRunning = false;
	
	public interface CameraCaptureSurfaceHolderCallback {
		
		/**
         * Invoked once the preview surface has been created.
         */
        void onSurfaceCreated();
		
	}
	
	public SurfaceHolderCallback(CameraCaptureCallback callback, ImageCaptureHelper helper) {
		mCallback = callback;
		mHelper = helper;
	}
	
	public SurfaceHolderCallback(CameraCaptureCallback callback, ImageCaptureHelper helper, CameraCaptureSurfaceHolderCallback surfaceCallback) {
		this(callback,helper);
		mSurfaceCallback = surfaceCallback;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Logger.d("surface changed fired!");
		// restart the preview if necessary
		if(mPreviewRunning){
			mHelper.getCamera().stopPreview();
		}
		
		// invoked by the holder to actually begin capturing a preview stream
		try {
			mHelper.getCamera().setPreviewDisplay(holder);
			mHelper.getCamera().startPreview();
			mPreviewRunning = true;
		} catch (Exception e) {
			mCallback.onPreviewInitializationFailure(e);
		}

		// Each queue flag is cleared before its request runs, so a queued zoom or autofocus is
		// applied once, after startPreview; isZoomRatioOfMax picks zoomRatio over zoomLevel.
		if(mHelper.isZoomQueued){
			mHelper.isZoomQueued = false;
			if(!mHelper.isZoomRatioOfMax){
				mHelper.setZoom(mHelper.zoomLevel);
			}else{
				mHelper.setZoom(mHelper.zoomRatio);
			}
		}
		if(mHelper.isAutoFocusQueued){
			mHelper.isAutoFocusQueued = false;
			mHelper.autoFocus(null);
		}
		
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if(mHelper.getCamera()==null){
				mHelper.restartCamera();
			}
		} catch (RuntimeException e){
			// Returning skips parameter setup, the preview callback and the onSurfaceCreated
			// notification.
			mCallback.onCameraOpenFailure(e);
			return;
		}

		try{			
			ImageCaptureUtils.setCameraParameters(mHelper.getCamera(), mHelper);
		}catch(CameraNotSupportedException e){
			// No return here, so the preview callback and onSurfaceCreated still run after a
			// parameter failure.
			mCallback.onCameraNotSupportedException(e);
		}
		
		if(mHelper.previewCallback != null){
			mHelper.getCamera().setPreviewCallback(mHelper.previewCallback);
		}
		
		if (mSurfaceCallback != null){
			mSurfaceCallback.onSurfaceCreated();
		}
		
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.d("surface destroyed!!!");
		// The preview is not stopped here; clearing the flag only keeps the next surfaceChanged
		// from calling stopPreview.
		mPreviewRunning = false;
		
	}
}
