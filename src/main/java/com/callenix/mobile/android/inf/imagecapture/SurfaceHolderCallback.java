/*
 * Drives the camera preview from the surface lifecycle. When the surface is created, it opens the
 * helper's camera if none is open, applies camera parameters and installs the helper's preview
 * callback. When the surface changes, it binds the preview to the holder, starts it, and then
 * applies any zoom or auto-focus the helper had queued. The camera field and the queue flags live
 * on ImageCaptureHelper and are shared with it, and failures go to the capture callback rather
 * than being thrown. Android calls surfaceCreated before surfaceChanged, so the camera is set by
 * the time the preview is started.
 */
package com.callenix.mobile.android.inf.imagecapture;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.callenix.mobile.android.inf.imagecapture.exception.CameraNotSupportedException;
import com.callenix.mobile.android.inf.logging.Logger;

/**
 * The Callback class for the SurfaceHolder for the actual camera preview.
 */
public class SurfaceHolderCallback implements SurfaceHolder.Callback
{
    /**
     * Receives the failures this class reports: camera open, unsupported parameters and preview
     * start.
     */
    private CameraCaptureCallback mCallback;

    private ImageCaptureHelper mHelper;

    private CameraCaptureSurfaceHolderCallback mSurfaceCallback;

    /**
     * Set only after startPreview returns and cleared when the surface is destroyed, so
     * surfaceChanged knows whether a stop is needed first.
     */
    private boolean mPreviewRunning = false;
    
    /**
     * Optional hook run at the end of surfaceCreated, after the camera is opened and configured;
     * it is not run when opening the camera fails.
     */
    public static interface CameraCaptureSurfaceHolderCallback
    {
        /**
         * Callback interface for SurfaceHolder.Callback protocol.
         * Implementors that want to be notified of the surfaceCreated call
         * of the SurfaceHolder.Callback protocol can implement this interface.
         */
        public void onSurfaceCreated();
    }

    /**
     * This constructor leaves the surface hook null, so surfaceCreated skips it.
     */
    public SurfaceHolderCallback(CameraCaptureCallback callback,
            ImageCaptureHelper helper)
    {
        mCallback = callback;
        mHelper = helper;
    }

    public SurfaceHolderCallback(CameraCaptureCallback callback,
            ImageCaptureHelper helper,
            CameraCaptureSurfaceHolderCallback surfaceCallback)
    {
        this(callback, helper);
        mSurfaceCallback = surfaceCallback;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height)
    {
        Logger.i("surface changed fired!");
        // If already running, let's stop it
        if (mPreviewRunning)
        {
            // A stop failure is only logged, so the preview can still be bound to the new surface
            // below.
            try
            {
                mHelper.mCamera.stopPreview();
            }
            catch (Exception e)
            {
                Logger.e(e);
            }
        }
        try
        {
            // The display is attached before startPreview; if either call throws, the failure goes
            // to the capture callback and the flag is not set here.
            mHelper.mCamera.setPreviewDisplay(holder);
            mHelper.mCamera.startPreview();
            mPreviewRunning = true;
        }
        catch (Exception e)
        {
            mCallback.onPreviewInitializationFailure(e);
        }
        if (mHelper.isZoomQueued)
        {
            // A queued zoom is replayed once, and isZoomRatioOfMax picks between the stored
            // absolute level and the stored ratio.
            mHelper.isZoomQueued = false;
            if (!mHelper.isZoomRatioOfMax)
            {
                mHelper.setZoom(mHelper.zoomLevel);
            }
            else
            {
                mHelper.setZoom(mHelper.zoomRatio);
            }
        }
        if (mHelper.isAutoFocusQueued)
        {
            // A queued auto-focus is likewise replayed once, with null passed to autoFocus.
            mHelper.isAutoFocusQueued = false;
            mHelper.autoFocus(null);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // If it's still open, let's just use it.
        try
        {
            // An already open camera is reused; Camera.open throws RuntimeException when the
            // camera cannot be opened, which ends this method after reporting.
            if (mHelper.mCamera == null)
            {
                mHelper.mCamera = Camera.open(mHelper.cameraId);
            }
        }
        catch (RuntimeException e)
        {
            // We weren't able to open it - report the failure
            mCallback.onCameraOpenFailure(e);
            return;
        }
        try
        {
            ImageCaptureUtils.setCameraParameters(mHelper.mCamera, mHelper);
        }
        catch (CameraNotSupportedException e)
        {
            // Unsupported parameters are reported, but setup still goes on to the preview callback
            // and the surface hook.
            mCallback.onCameraNotSupportedException(e);
        }
        if (mHelper.previewCallback != null)
        {
            mHelper.mCamera.setPreviewCallback(mHelper.previewCallback);
        }
        if (mSurfaceCallback != null)
        {
            mSurfaceCallback.onSurfaceCreated();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        Logger.i("surface destroyed!!!");
        // Only the flag is cleared here; the camera stays in the helper, and surfaceCreated reuses
        // it.
        mPreviewRunning = false;
    }

}
