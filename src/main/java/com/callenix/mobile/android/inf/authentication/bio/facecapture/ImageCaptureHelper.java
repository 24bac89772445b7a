/*
 * Runs one shared camera session for face capture. A Builder resets and configures a single static
 * instance. initialize attaches the surface callback and an optional accelerometer listener, and
 * restartCamera opens the camera, applies flash, sizes, orientation and JPEG quality, then starts
 * the preview. takePhoto leads to onFocused, which hands the shot to a CameraPictureCallback that
 * stores or post-processes the bytes and reports to the CameraCaptureCallback. Zoom and autofocus
 * requests made while no camera is open only set queued flags. onPause releases the camera, so
 * restartCamera must run again before the camera is used.
 */
package com.callenix.mobile.android.inf.authentication.bio.facecapture;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.callenix.mobile.android.inf.authentication.bio.util.BiometricUtil;
import com.callenix.mobile.android.inf.imagecapture.exception.AutoFocusInProgressException;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.io.IOException;
import java.util.List;

public class ImageCaptureHelper
{

	/**
	 * Megapixel bounds for the saved image, with separate low-memory bounds; all four are set
	 * together by Builder.setImageMegapixelBounds.
	 */
	public double mMaxSize = 3.2;
	public double mMinSize = 1;
	public double mLowMemoryMaxSize = 2;
	public double mLowMemoryMinSize = 1;
	CameraCaptureCallback mCallBack;
	/**
	 * Name of the private internal-storage file that CameraPictureCallback writes when no post
	 * processor is set.
	 */
	private String filename = "USAA_IMAGE.jpg";
	private int quality = 30;
	private SurfaceView mSurfaceView;
	/**
	 * Passed unchanged to CameraAntiShakeEventListener when initialize registers the accelerometer
	 * listener.
	 */
	private float antiShakeThreshhold = -1f;
	/**
	 * Last zoom step requested or applied; setZoom forces it to 0 when the open camera does not
	 * support zoom.
	 */
	public int zoomLevel = 1;
	public double zoomRatio = 0;
	/**
	 * Id handed to Camera.open in restartCamera.
	 */
	public int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
	public String flashMode = null;
	/**
	 * Gates both the torch setup in restartCamera and turning the flash off in onPause;
	 * restartCamera clears it when torch mode is unsupported.
	 */
	public boolean isFlashEnabled = false;
	/**
	 * Guard shared by autoFocus, takePhoto and both focus callbacks so that a second focus run is
	 * not started while one is pending.
	 */
	public boolean isAutoFocusStarted = false;

	/**
	 * Every listener registered here is unregistered in onPause and registered again, with the
	 * same sensor and rate, in restartCamera.
	 */
	private List<SensorEventListenerClz> sensorListeners;

	private Camera mCamera;

	/**
	 * Set by onFocused once a capture starts; takePhoto will not start a fresh focus run while it
	 * is true.
	 */
	private boolean isTakingPhoto = false;

	/**
	 * When true, takePhoto captures immediately without the focus checks.
	 */
	private boolean isAutoFocusDisabled = false;

	private Activity activity;

	private SensorManager mSensorManager;

	private boolean isAntiShakeEnabled = false;
	/**
	 * Zoom level is set as ratio of maximum zoom.
	 */
	public boolean isZoomRatioOfMax = false;
	/**
	 * Record that a zoom or autofocus was requested before a camera was open; isZoomRatioOfMax
	 * tells which setZoom overload made the zoom request.
	 */
	public boolean isZoomQueued = false;
	public boolean isAutoFocusQueued = false;

	/**
	 * The camera color effect
	 */
	public String colorEffect = null;

	/**
	 * The image format; ordinary image compression used by default.
	 */
	public int imageFormat = ImageFormat.JPEG;

	/**
	 * valid preview and compressed image sizes
	 */
	public Camera.Size previewSize;
	/**
	 * Applied in restartCamera only when both this and previewSize are set.
	 */
	public Camera.Size cameraSize;

	/**
	 * Used by initialize only when no plain surfaceCallback has been supplied.
	 */
	SurfaceHolderCallback.CameraCaptureSurfaceHolderCallback captureSurfaceCallback;

	/**
	 * Created in initialize only when anti-shake is enabled and both a sensor manager and an
	 * anti-shake callback are present.
	 */
	private SensorEventListener antiShakeListener = null;
	Camera.PreviewCallback previewCallback;
	private CameraAntiShakeCallback mAntiShakeCallback = null;

	/**
	 * When set, CameraPictureCallback passes the captured bytes to it instead of writing the file.
	 */
	private ImagePostProcessor postProcessor = null;
	SurfaceHolder.Callback surfaceCallback;
	/**
	 * Shared by every Builder; each Builder constructor discards the previous instance.
	 */
	private static ImageCaptureHelper instance;

	/**
	 * Counts consecutive focus results in autoFocusCallback; reset to 0 once a picture is taken.
	 */
	private int numAutoFocusAttempts = 0;

	private ImageCaptureHelper()
	{
		// Default empty constructor.
	}

	/**
	 * Used by autoFocus when no callback is given; it only clears the in-progress flag and never
	 * takes a picture.
	 */
	Camera.AutoFocusCallback defaultFocusCallback = new Camera.AutoFocusCallback()
	{

		@Override
		public void onAutoFocus(boolean success, Camera camera)
		{
			isAutoFocusStarted = false;
		}
	};

	/**
	 * Retries focusing after a failure and takes the picture once focus succeeds or the retries
	 * run out.
	 */
	Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback()
	{
		@Override
		public void onAutoFocus(boolean autoFocused, Camera camera)
		{
			Logger.d("CheckPhotoActivity", "Calling onAutoFocus. autofocused = " + autoFocused);
			numAutoFocusAttempts++;
			// Failures on attempts 1, 2 and 3 report onAutoFocusFailure and refocus; on the fourth
			// result the count is 4, so the picture is taken even if focus failed.
			if (!autoFocused && numAutoFocusAttempts <= 3)
			{
				isTakingPhoto = false;
				mCallBack.onAutoFocusFailure(null);
				// Passes this same callback again, so the counter keeps growing across the
				// retries.
				camera.autoFocus(this);
			}
			else
			{
				numAutoFocusAttempts = 0;
				onFocused();
			}

			isAutoFocusStarted = false;
		}
	};

	/**
	 * Creates the instance lazily; after a Builder sets the field to null, the next call creates a
	 * fresh helper.
	 */
	private static ImageCaptureHelper instance()
	{
		if (instance == null)
		{
			instance = new ImageCaptureHelper();
		}
		return instance;
	}

	/**
	 * Needs both the callback and the surface view from the Builder; without either it returns
	 * having done nothing.
	 */
	public void initialize()
	{
		if (mCallBack == null || mSurfaceView == null)
		{
			return;
		}

		final SurfaceHolder surfaceHolder = mSurfaceView.getHolder();

		// add the surface callback for handling the surface on which the Preview will be displayed
		if (surfaceCallback == null && captureSurfaceCallback == null)
		{
			// When neither callback was supplied, a default SurfaceHolderCallback is built around
			// the capture callback and this helper.
			surfaceCallback = new SurfaceHolderCallback(mCallBack, ImageCaptureHelper.this);
		}
		else if (surfaceCallback == null)
		{
			// When only a capture surface callback was supplied, it is wrapped in a
			// SurfaceHolderCallback. A surfaceCallback set through the Builder is used as-is.
			surfaceCallback = new SurfaceHolderCallback(mCallBack, ImageCaptureHelper.this, captureSurfaceCallback);
		}

		surfaceHolder.addCallback(surfaceCallback);

		// indicate that the surface will keep the screen on
		surfaceHolder.setKeepScreenOn(true);

		// pre-Honeycomb devices need the surface type set explicitly
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			// On pre-Honeycomb devices the surface must use push buffers before the camera preview
			// can be drawn into it.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		// Initialize listener for anti shake data
		if (isAntiShakeEnabled && mSensorManager != null && mAntiShakeCallback != null)
		{
			Sensor accelSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

			antiShakeListener = new CameraAntiShakeEventListener(mAntiShakeCallback, antiShakeThreshhold);
			mSensorManager.registerListener(antiShakeListener, accelSensor, SensorManager.SENSOR_DELAY_NORMAL);
			// Recorded so that onPause and restartCamera can unregister the listener and register
			// it again with the same sensor and rate.
			sensorListeners.add(new SensorEventListenerClz(antiShakeListener, accelSensor,
					SensorManager.SENSOR_DELAY_NORMAL));
		}
	}

	/**
	 * Sets an absolute zoom step. With no camera open it only stores the value and marks a queued
	 * step zoom.
	 */
	public void setZoom(int zoomLevel)
	{
		this.zoomLevel = zoomLevel;
		if (mCamera != null)
		{
			if (!mCamera.getParameters().isZoomSupported())
			{
				// The requested level is dropped when the camera cannot zoom.
				this.zoomLevel = 0;
			}
			else
			{
				Logger.d("setting zoom level: " + zoomLevel);
				Camera.Parameters params = mCamera.getParameters();
				params.setZoom(zoomLevel);
				mCamera.setParameters(params);
			}
		}
		else
		{
			isZoomQueued = true;
			isZoomRatioOfMax = false;
		}

	}

	/**
	 * Sets zoom as a fraction of the camera's maximum. With no camera open it stores the ratio and
	 * marks a queued ratio zoom.
	 */
	public void setZoom(double ratioOfMax)
	{
		this.zoomRatio = ratioOfMax;
		if (mCamera != null)
		{
			if (!mCamera.getParameters().isZoomSupported())
			{
				this.zoomLevel = 0;
			}
			else
			{
				// The result is truncated to a whole step; for example, with a maximum of 30 and a
				// ratio of 0.5 the level becomes 15, and 0.49 gives (int) 14.7 = 14.
				this.zoomLevel = (int) (mCamera.getParameters().getMaxZoom() * ratioOfMax);
				Camera.Parameters params = mCamera.getParameters();
				params.setZoom(zoomLevel);
				mCamera.setParameters(params);
			}

		}
		else
		{
			isZoomQueued = true;
			isZoomRatioOfMax = true;
		}
	}

	/**
	 * Takes the picture with the current camera state. If no camera is open, it only sets
	 * isTakingPhoto.
	 */
	private void onFocused()
	{
		Logger.d("ImageCaptureHelper", "Focused, taking picture");
		Logger.d("ImageCaptureHelper:onFocused: mCallBack: " + mCallBack);
		isTakingPhoto = true;
		if (mCamera != null)
		{
			// Stops preview frames from reaching the preview callback while the still capture
			// runs.
			mCamera.setPreviewCallback(null);
			Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback()
			{
				@Override
				public void onShutter()
				{
					BiometricUtil.enableHapticFeedback();
				}
			};
			try
			{
				Logger.i("Calling onFocused:takePicture");
				// Gives the picture callback this helper so that it can read the file name and
				// post processor when the JPEG arrives.
				mCamera.takePicture(shutterCallback, null, new CameraPictureCallback(mCallBack, ImageCaptureHelper.this));
				Logger.i("Done take picture.");

			}
			catch (RuntimeException e)
			{
				Logger.e("Failed to take picture", e);
				// takePicture throws RuntimeException when the camera cannot capture, for example
				// while the preview is not running; the failure goes to the capture callback
				// instead of the caller.
				mCallBack.onImageCaptureFailure(e);
				Logger.e("General Error - Image capture", e);
			}
		}
	}

	/**
	 * Captures at once when autofocus is disabled. Otherwise it marks focus as started and calls
	 * onFocused, or, when a focus run or capture is already in progress, cancels focus, reports an
	 * in-progress failure and still captures.
	 */
	public void takePhoto()
	{

		Logger.d("Autofocus callback: Before onFocus " + autoFocusCallback);

		if (isAutoFocusDisabled)
		{
			onFocused();
			return;
		}

		Logger.d("Autofocus callback After onFocus: " + autoFocusCallback);
		// The flag is cleared again only if onFocused throws.
		if (!isAutoFocusStarted && !isTakingPhoto)
		{
			isAutoFocusStarted = true;
			try
			{
				Logger.d("value of mCamera = " + mCamera);
				onFocused();
			}
			catch (RuntimeException e)
			{
				isAutoFocusStarted = false;
				Logger.e("runtime exception: " + e);
				mCallBack.onAutoFocusFailure(e);
			}
		}
		else
		{
			// With no camera open, this branch does nothing and reports nothing.
			if (mCamera != null)
			{
				mCamera.cancelAutoFocus();
				mCallBack.onAutoFocusFailure(new AutoFocusInProgressException("Auto focus already started"));
				onFocused();
			}
		}
	}

	/**
	 * Starts one focus run at a time. With no camera open it only queues the request, and a
	 * RuntimeException from the camera is reported and clears the in-progress flag.
	 */
	public void autoFocus(Camera.AutoFocusCallback cb)
	{
		if (mCamera == null)
		{
			isAutoFocusQueued = true;
		}
		else
		{
			try
			{
				if (!isAutoFocusStarted)
				{
					isAutoFocusStarted = true;
					// A null callback falls back to defaultFocusCallback, which clears the
					// in-progress flag without taking a picture.
					mCamera.autoFocus(cb == null ? defaultFocusCallback : cb);
				}
			}
			catch (RuntimeException e)
			{
				mCallBack.onAutoFocusFailure(e);
				isAutoFocusStarted = false;
			}
		}
	}

	public ImagePostProcessor getPostProcessor()
	{
		return postProcessor;
	}

	public String getFileName()
	{
		return filename;
	}

	public void setFileName(String filename)
	{
		this.filename = filename;
	}

	public void setQuality(int quality)
	{
		this.quality = quality;
	}

	public int getQuality()
	{
		return quality;
	}

	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * Releases the camera so that other apps can use it. Setting mCamera to null makes later zoom
	 * and focus calls queue instead of touching a released camera.
	 */
	public void onPause()
	{
		if (mCamera != null)
		{
			mCamera.stopPreview();
			// Turns the torch off before release, because restartCamera switches it on whenever
			// flash is enabled.
			if (isFlashEnabled)
			{
				Camera.Parameters p = mCamera.getParameters();
				p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(p);
			}
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
		// Listeners stay in sensorListeners so that restartCamera can register them again.
		if (mSensorManager != null)
		{
			for (SensorEventListenerClz sensorListener : sensorListeners)
			{
				mSensorManager.unregisterListener(sensorListener.mListener);
			}
		}
	}

	/**
	 * Opens the camera with cameraId, configures it and starts the preview. The activity and
	 * surface view must already be set, because the display rotation and preview surface are read
	 * from them.
	 */
	public void restartCamera()
	{

		try
		{
			mCamera = Camera.open(cameraId);
		}
		catch (RuntimeException runEx)
		{
			// A camera still open is set up again; with none, the failure goes to the caller
			Logger.e("Unable to open camera", runEx);
			// When a camera is still open the method carries on with it; with none, the open
			// failure goes to the caller.
			if (mCamera == null)
			{
				throw runEx;
			}
		}

		Camera.Parameters p = mCamera.getParameters();

		if (isFlashEnabled)
		{
			List<String> flashModes = p.getSupportedFlashModes();
			Logger.d("flash modes", "flash mode list" + flashModes);
			// Flash is applied only when torch mode is listed, and the requested flashMode is used
			// as given.
			if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH))
			{
				p.setFlashMode(flashMode);
			}
			else
			{
				// Clearing the flag also keeps onPause from changing the flash mode.
				DialogHelper.showToastMessage("Unable to set LED Flash");
				isFlashEnabled = false;
			}
		}

		// Both sizes must be set; if only one is set, the camera keeps its default sizes.
		if (cameraSize != null && previewSize != null)
		{
			Logger.d("setting new size params...");
			Logger.d("preview size = " + previewSize.width + " x " + previewSize.height);
			Logger.d("picture size = " + cameraSize.width + " x " + cameraSize.height);
			p.setPictureSize(cameraSize.width, cameraSize.height);
			p.setPreviewSize(previewSize.width, previewSize.height);
		}

		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		Logger.i("ImageCaptureHelper", "display rotation is " + rotation + " orientation or " + (rotation * 90)
				+ " degrees.");

		setCameraOrientation(this.mCamera, p, rotation);

		// Quality defaults to 30 and can be changed through Builder.setImageParameters.
		p.setJpegQuality(quality);
		mCamera.setParameters(p);
		Logger.i("ImageCaptureHelper", "params set");

		mCamera.setPreviewCallback(previewCallback);

		// attach the preview to the surface
		try
		{
			// An IOException here is only logged, and the preview is still started below.
			mCamera.setPreviewDisplay(mSurfaceView.getHolder());
		}
		catch (IOException e)
		{
			Logger.eml("Unable to set preview display", e);
		}

		Logger.i("setting preview callback");
		// register the listeners
		if (mSensorManager != null)
		{
			for (SensorEventListenerClz sensorListener : sensorListeners)
			{
				// Listeners unregistered by onPause are registered again here.
				mSensorManager.registerListener(sensorListener.mListener, sensorListener.mSensor, sensorListener.mRate);
			}
		}

		// Parameters, preview callback and preview surface are all set before the preview starts.
		mCamera.startPreview();
	}

	/**
	 * Sets the camera orientation.
	 * 
	 * @param camera
	 * @param p
	 * @param rotation
	 */
	public void setCameraOrientation(Camera camera, Camera.Parameters p, int rotation)
	{
		// Maps the display rotation to a preview angle and a picture angle; for example,
		// ROTATION_0 (portrait) gives a preview angle of 90 and a picture angle of 0. Any other
		// value leaves both at 0.
		int camOrientation = 0;
		int picOrientation = 0;

		if (rotation == Surface.ROTATION_0)
		{
			Logger.i("ImageCaptureHelper", "PORTRAIT");
			camOrientation = 90;
			picOrientation = 0;
		}
		else if (rotation == Surface.ROTATION_90)
		{
			Logger.i("ImageCaptureHelper", "LANDSCAPE");
			camOrientation = 0;
			picOrientation = 90;
		}
		else if (rotation == Surface.ROTATION_180)
		{
			Logger.i("ImageCaptureHelper", "REVERSE PORTRAIT (UPSIDE DOWN)");
			camOrientation = 270;
			picOrientation = 180;
		}
		else if (rotation == Surface.ROTATION_270)
		{
			Logger.i("ImageCaptureHelper", "REVERSE LANDSCAPE (TILTED RIGHT)");
			camOrientation = 180;
			picOrientation = 270;
		}

		// This acts on the helper's own mCamera rather than the camera argument, while the picture
		// rotation goes into the parameters passed in.
		mCamera.setDisplayOrientation(camOrientation);
		p.setRotation(picOrientation);
		Logger.i("ImageCaptureHelper", "Camera display orientation set to " + camOrientation + " degrees");
		Logger.i("ImageCaptureHelper", "Camera parameters set to " + picOrientation + " degrees");
	}

	/**
	 * Keeps a listener with its sensor and rate so that restartCamera can register it again with
	 * the same arguments.
	 */
	private class SensorEventListenerClz
	{
		SensorEventListener mListener;
		Sensor mSensor;
		int mRate;

		public SensorEventListenerClz(SensorEventListener listener, Sensor sensor, int rate)
		{
			super();
			this.mListener = listener;
			this.mSensor = sensor;
			this.mRate = rate;
		}
	}

	public Camera.PreviewCallback getPreviewCallback()
	{
		return previewCallback;
	}

	public Camera getCamera()
	{
		return mCamera;
	}

	/**
	 * Every Builder method writes to the shared static instance, so settings made through an older
	 * Builder land on whichever helper was created last.
	 */
	public static class Builder
	{
		/**
		 * Create a new Builder object by supplying the CameraCaptureCallback which will be invoked upon image capture,
		 * and the SurfaceView which will be used to display the preview.
		 * 
		 * @param callback
		 * @param surfaceView
		 */
		public Builder(CameraCaptureCallback callback, SurfaceView surfaceView)
		{
			// Resetting the field makes instance() create a fresh helper, so no settings carry
			// over from a previous Builder.
			instance = null;
			instance().mCallBack = callback;
			instance().mSurfaceView = surfaceView;
			// Devices without a rear autofocus lens skip focusing and capture directly.
			if (!DeviceProperties.hasRearFacingCameraWithAutoFocusLens())
			{
				disableAutoFocus();
			}
		}

		/**
		 * Set the fileName for the ImageCaptureHelper, and the quality of the saved file
		 * 
		 * @param fileName
		 * @param quality
		 */
		public void setImageParameters(String fileName, int quality)
		{
			instance().setFileName(fileName);
			instance().setQuality(quality);
		}

		/**
		 * Disables the use of the autofocus lens on devices with a rear facing camera
		 */
		public void disableAutoFocus()
		{
			instance().isAutoFocusDisabled = true;
		}

		/**
		 * Set the maximum and minimum sizes of the image that will be saved.
		 * 
		 * @param maxSize
		 *            : The maximum allowed image size, in megapixels
		 * @param minSize
		 *            : The minimum allowed image size, in megapixels
		 * @param lowMemMaxSize
		 *            : The maximum allowed image size, in megapixels, if memory is low
		 * @param lowMemMinSize
		 *            : The minimum allowed image size, in megapixels, if memory is low
		 */
		public void setImageMegapixelBounds(double maxSize, double minSize, double lowMemMaxSize, double lowMemMinSize)
		{
			instance().mMaxSize = maxSize;
			instance().mMinSize = minSize;
			instance().mLowMemoryMaxSize = lowMemMaxSize;
			instance().mLowMemoryMinSize = lowMemMinSize;
		}

		/**
		 * Return the ImageCaptureHelper with the parameters set for the Builder object
		 * 
		 * @return The ImageCaptureHelper
		 */
		public ImageCaptureHelper create()
		{
			// Returns the shared instance, so repeated calls return the same helper until a new
			// Builder is constructed.
			return instance();
		}

		/**
		 * Set the preview callback.
		 * 
		 * @param callback
		 */
		public void setPreviewCallback(Camera.PreviewCallback callback)
		{
			instance().previewCallback = callback;
		}

		/**
		 * Set the SurfaceHolderCallback, in conjunction with the CameraCaptureSurfaceHolderCallback.
		 * 
		 * @param surfaceHolderCallback
		 *            - the surface holder callback.
		 */
		public void setSurfaceHolderCallback(SurfaceHolder.Callback surfaceHolderCallback)
		{
			instance().surfaceCallback = surfaceHolderCallback;
		}

		public void setCameraCaptureSurfaceHolderCallback(
				SurfaceHolderCallback.CameraCaptureSurfaceHolderCallback cscHolderCallback)
		{
			instance().captureSurfaceCallback = cscHolderCallback;
		}

		/**
		 * Set the camera id, for supporting CAPTURE_FACING_FRONT or CAPTURE_FACING_BACK in this instance of the helper
		 * 
		 * @param cameraId
		 */
		public void setCameraId(int cameraId)
		{
			instance().cameraId = cameraId;
		}
	}
}
