package com.callenix.mobile.android.inf.authentication.bio.util;

import android.view.SurfaceHolder;

import com.callenix.mobile.android.inf.authentication.bio.facecapture.CameraCaptureCallback;
import com.callenix.mobile.android.inf.authentication.bio.facecapture.ImageCaptureHelper;
import com.callenix.mobile.android.inf.authentication.bio.facecapture.ImageCaptureUtils;
import com.callenix.mobile.android.inf.imagecapture.exception.CameraNotSupportedException;
import com.callenix.mobile.android.inf.logging.Logger;

/**
 * surface holder class that handles the callback for the ImageCaptureView
 */
public class BiometricSurfaceHolderCallback implements SurfaceHolder.Callback {
    /*
     * ImageCaptureCallback object
     */
    private CameraCaptureCallback mCallback;

    /*
     * ImageCaptureHelper object
     */
    private ImageCaptureHelper mHelper;

    /**
     * Boolean value indicating if the preview surface is ready.
     */
    private boolean mPreviewRunning = false;

    /**
     * Interface object that gets fired from a surfaceCreated call from the surface holder class. This is background so we use this
     * to prepare the UI thread for a call to onWindowFocusChanged.
     */
    public interface CameraCaptureSurfaceHolderCallback {
        // method that gets fired from the surfaceCreated() method in this class
        public void onSurfaceCreated();
    }

    /*
     * surface holder interface
     */
    private CameraCaptureSurfaceHolderCallback mSurfaceCallback;

    /*
     * integer representing this devices screen height in pixels
     */
    private int screenHeight;

    /*
     * integer representing this devices screen width in pixels
     */
    private int screenWidth;

    /**
     * Constructor for a surfaceholder instance.
     * 
     * @param callback
     *            ImageCaptureCallback object
     * @param helper
     *            ImageCaptureHelper object
     */
    public BiometricSurfaceHolderCallback(CameraCaptureCallback callback, ImageCaptureHelper helper) {
        // Screen width and height stay 0 until their setters run. surfaceChanged passes them to
        // setCameraParameters, so set them before the surface appears.
        mCallback = callback;
        mHelper = helper;
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder,
            int format,
            int width,
            int height) {
        Logger.d("surface changed fired!");
        Logger.d("mPreviewRunning: " + mPreviewRunning);
        // The preview is stopped before the parameters change, because Camera preview size cannot
        // be changed while the preview is running.
        if (mPreviewRunning) {
            mHelper.getCamera().stopPreview();
        }

        try {
            // set our camera parameters, which will set the preview size
            try {
                // An unsupported camera is reported to the callback, and the outer block still
                // goes on to attach the preview display.
                ImageCaptureUtils.setCameraParameters(mHelper.getCamera(), mHelper, getScreenWidth(), getScreenHeight());
            } catch (CameraNotSupportedException e) {
                mCallback.onCameraNotSupportedException(e);
            }

            Logger.d("Camera size after camera parameters set to optimal size: Width: "
                    + mHelper.getCamera().getParameters().getPictureSize().width + ", Height: "
                    + mHelper.getCamera().getParameters().getPictureSize().height);
            // Any other failure, including a missing camera, goes to
            // onPreviewInitializationFailure. The queued zoom and autofocus below still run
            // afterwards.
            mHelper.getCamera().setPreviewDisplay(holder);
            mHelper.getCamera().startPreview();
            mPreviewRunning = true;
        } catch (Exception e) {
            mCallback.onPreviewInitializationFailure(e);
        }
        // if a zoom was queued and meant to take place once this surface did create correctly
        if (mHelper.isZoomQueued) {
            // set this back to false so we don't do it again and reset
            mHelper.isZoomQueued = false;
            // The queued flag is cleared before applying, so a request is applied once.
            // isZoomRatioOfMax chooses between zoomRatio and zoomLevel.
            if (!mHelper.isZoomRatioOfMax) {
                mHelper.setZoom(mHelper.zoomLevel);
            } else {
                mHelper.setZoom(mHelper.zoomRatio);
            }
        }

        if (mHelper.isAutoFocusQueued) {
            mHelper.isAutoFocusQueued = false;
            // A queued autofocus runs once, with no callback.
            mHelper.autoFocus(null);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera is reopened only if it was released. If the open fails, the failure callback
        // fires and no preview callback or surface callback is set up.
        try {
            // reopen the camera if it has been released
            if (mHelper.getCamera() == null) {
                mHelper.restartCamera();
            }
        } catch (RuntimeException re) {
            // camera is being used by another application so it's open fails
            mCallback.onCameraOpenFailure(re);
            return; // don't continue
        }
        // The preview callback is attached again on each surface creation, because a reopened
        // camera does not carry the earlier callback.
        if (mHelper.getPreviewCallback() != null && mHelper.getCamera() != null) {
            mHelper.getCamera().setPreviewCallback(mHelper.getPreviewCallback());
        }

        // Fires only when a surface listener has been set.
        if (mSurfaceCallback != null) {
            // this callback gets fired in the ImageCaptureActivity if they set up
            // an interface in their activity and include
            // the implements CameraCaptureSurfaceHolderCallback in the activity class
            mSurfaceCallback.onSurfaceCreated();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // release the camera. Don't set it to null, since onResume() sets it back.
        if (mHelper.getCamera() != null) {
            // The camera goes through the helper's onPause only when it is open. The preview flag
            // is cleared either way.
            mHelper.onPause();
        }
        Logger.i("surface destroyed!!!");

        // restart our boolean so we know that the surface doesnt exist.
        mPreviewRunning = false;
    }

    /**
     * setter for the listener told when the surface has been created
     * 
     * @param surfaceCallback
     *            the CameraCaptureSurfaceHolderCallback, usually the capture screen
     */
    public void setCameraCaptureSurfaceHolderCallback(CameraCaptureSurfaceHolderCallback surfaceCallback) {
        mSurfaceCallback = surfaceCallback;
    }

    /**
     * getter for the surface width
     * 
     * @return integer representing this devices screen width in pixels
     */
    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * setter for the surface width
     * 
     * @param screenWidth
     *            integer representing this devices screen width in pixels
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * getter for the surface height
     * 
     * @return integer representing this devices screen height in pixels
     */
    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * setter for the surface height
     * 
     * @param screenHeight
     *            integer representing this devices screen height in pixels
     */
    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }
}
