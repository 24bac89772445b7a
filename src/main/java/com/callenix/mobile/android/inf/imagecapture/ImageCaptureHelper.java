package com.callenix.mobile.android.inf.imagecapture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.imagecapture.SurfaceHolderCallback.CameraCaptureSurfaceHolderCallback;
import com.callenix.mobile.android.inf.imagecapture.exception.AutoFocusInProgressException;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p><b>Example Use Case:</b></p>
 * 
 * <pre>
 * private SurfaceView surface;
 * private CheckPhotoCameraCaptureCallback photoCallback;
 * private ImageCaptureHelper cameraHelper;
 *
 * surface = ((SurfaceView) findViewById(R.id.checkPhotoSurfaceView));
 *
 * ImageCaptureHelper.Builder builder = new ImageCaptureHelper.Builder(
 *					photoCallback, surface);
 * builder.setImageParameters("CHECK.jpg", 100);
 * cameraHelper = builder.create();
 *
 *	// when you are ready to take the picture, call the takePhoto method
 *	cameraHelper.takePhoto();
 *	
 *	// Make sure to call the unload in onPause
 *	
 *@Override  
 *  public void onPause() {
 *		cameraHelper.unload();
 *		super.onPause();
 *	}
 * </pre>
 */
public class ImageCaptureHelper {

	/**
	 * Single shared instance. The Builder writes every setting into it and create() returns it, so
	 * only one helper is configured at a time.
	 */
	private static ImageCaptureHelper instance = null;

	/**
	 * Creates the instance on first use, and again after unload() or the Builder constructor has
	 * set it back to null.
	 */
	private static ImageCaptureHelper instance() {
		if (instance == null) {
			instance = new ImageCaptureHelper();
		}

		return instance;
	}

	/**
	 * Megapixel bounds for ImageCaptureUtils.getBestResolutionIndex. The low-memory pair replaces
	 * them when the device is judged low on memory.
	 */
	public double mMaxSize = 3.2;
	public double mMinSize = 1;

	public double mLowMemoryMaxSize = 2;
	public double mLowMemoryMinSize = 1;

	public Camera.Size cameraSize;
	public Camera.Size previewSize;
	public Camera mCamera;

	/** The m callback. */
	CameraCaptureCallback mCallBack;

	/** The m surface view. */
	private SurfaceView mSurfaceView;

	private SensorManager mSensorManager;

	private List<SensorEventListenerClz> sensorListeners;

	private String filename = "USAA_IMAGE.jpg";

	private int quality = 30;

	/**
	 * Passed to CameraAntiShakeEventListener when anti-shake is enabled.
	 */
	private float antiShakeThreshhold = -1.0f;

	/**
	 * zoomLevel is an absolute zoom step and zoomRatio is a fraction of the camera's max zoom.
	 * isZoomRatioOfMax records which one a queued zoom was given as.
	 */
	public int zoomLevel = 1;
	public double zoomRatio = 0;

	public int cameraId = 0;

	public String flashMode = null;

	public boolean isFlashEnabled = false;

	/**
	 * isAutoFocusStarted keeps a second autoFocus call from starting while one is pending.
	 * isTakingPhoto stays true after takePicture until reinitialize() clears it.
	 */
	public boolean isAutoFocusStarted = false;
	private boolean isTakingPhoto = false;
	private boolean isAutoFocusDisabled = false;
	private boolean isAntiShakeEnabled = false;
	public boolean isZoomRatioOfMax = false;
	public boolean isZoomQueued = false;
	public boolean isAutoFocusQueued = false;

	public String colorEffect = null;

	public int imageFormat = ImageFormat.JPEG;

	/** The Surface holder callback. */
	SurfaceHolderCallback.CameraCaptureSurfaceHolderCallback captureSurfaceCallback;
	SurfaceHolder.Callback surfaceCallback;
	Camera.PreviewCallback previewCallback;

	/** The anti-shake listener. */
	private SensorEventListener antiShakeListener = null;

	/** The m anti-shake callback. */
	private CameraAntiShakeCallback mAntiShakeCallback = null;

	private ImagePostProcessor postProcessor = null;

	/**
	 * Counts failed autofocus rounds in autoFocusCallback. It is reset to 0 once a picture is
	 * taken.
	 */
	private int numAutoFocusAttempts = 0;

	/*
	 * Default auto-focus callback. Only clears the in-progress flag when the
	 * camera is done focusing.
	 */
	Camera.AutoFocusCallback defaultFocusCallback = new Camera.AutoFocusCallback() {

		@Override
		public void onAutoFocus(boolean autofocused, Camera camera) {
			isAutoFocusStarted = false;
		}

	};

	private ImageCaptureHelper() {

	}

	/**
	 * Does nothing unless both the capture callback and the surface view are set.
	 */
	public void initialize() {

		// Make sure a callback and a surface has been set
		if ((mCallBack != null) && (mSurfaceView != null)) {

			// Get the surface holder from the surface and set the callback
			SurfaceHolder holder = mSurfaceView.getHolder();
			// check for null
			// removes null reference exception if it is called more than once

			if (surfaceCallback == null && captureSurfaceCallback == null) {
				// A surface callback is created only once, so a repeated initialize() adds the
				// same instance again. A captureSurfaceCallback set through the Builder is handed
				// to it.
				surfaceCallback = new SurfaceHolderCallback(mCallBack, this);
			} else if (surfaceCallback == null) {
				surfaceCallback = new SurfaceHolderCallback(mCallBack, this,
						captureSurfaceCallback);
			}

			holder.addCallback(surfaceCallback);

			// Keep the screen on during the image capture activity
			holder.setKeepScreenOn(true);

			// If antishake detection is enabled, register the listener
			if (isAntiShakeEnabled && (mSensorManager != null)
					&& (mAntiShakeCallback != null)) {
				Sensor accel = mSensorManager
						.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				antiShakeListener = new CameraAntiShakeEventListener(
						mAntiShakeCallback, antiShakeThreshhold);
				mSensorManager.registerListener(antiShakeListener, accel,
						SensorManager.SENSOR_DELAY_NORMAL);

				// Recorded so onPause() and unload() can unregister the listener and
				// restartCamera() can register it again.
				if (sensorListeners == null) {
					sensorListeners = new ArrayList<SensorEventListenerClz>();
				}
				sensorListeners.add(new SensorEventListenerClz(
						antiShakeListener, accel,
						SensorManager.SENSOR_DELAY_NORMAL));
			}
		}

	}

	/**
	 * Set the focus area. Accepts a list of focus areas. If the phone supports
	 * focusing on multiple areas, pass in a list android.hardware.Camera.Area
	 * objects. Otherwise, the list must contain 1 Area. the coordinates of the
	 * Area object are dependent on the current orientation. The values are
	 * supposed to be set relative to the direction specified by
	 * setDisplayOrientation(int) method, with the top-left of the display as
	 * (-1000, -1000) and bottom-right as (1000, 1000). For example, if the
	 * screen is in portrait mode, use (left - 1000(minimum), top - 1000
	 * (minimum)) for top left of the screen. Note that this method can be
	 * called ONLY while camera preview is displayed
	 * 
	 * @param areas
	 */
	@SuppressLint("NewApi")
	public void setFocusArea(List<Area> areas) {
		// getMaxNumFocusAreas is 0 when focus areas are unsupported, and then nothing is set.
		if (mCamera.getParameters().getMaxNumFocusAreas() >= 1) {
			Parameters params = mCamera.getParameters();
			params.setFocusAreas(areas);
			mCamera.setParameters(params);
		}
	}

	/**
	 * Set the zoom level relative to the maximum zoom of the camera. Must be
	 * between 0 and [camera's max zoom]. If the camera is null, the value gets
	 * queued, with the zoom level being set once the camera is opened.
	 */
	public void setZoom(int zoomLevel) {
		this.zoomLevel = zoomLevel;
		// If camera is null, queue the zoom setting
		if (mCamera != null) {
			// If zoom isn't supported, set the zoom level to 0, the default
			if (!mCamera.getParameters().isZoomSupported())
				this.zoomLevel = 0;
			else {
				Logger.i("setting zoom level: " + zoomLevel);
				Parameters params = mCamera.getParameters();
				params.setZoom(zoomLevel);
				mCamera.setParameters(params);
			}
		} else {
			// Marks the queued value as an absolute level rather than a ratio.
			isZoomQueued = true;
			isZoomRatioOfMax = false;
		}
	}

	/**
	 * Set the zoom level relative to the maximum zoom of the camera. Must be
	 * between 0 and 1. If the camera is null, the value gets queued, with the
	 * zoom level being set once the camera is opened.
	 */
	public void setZoom(double ratioOfMax) {
		zoomRatio = ratioOfMax;
		// If camera is null, queue the zoom setting
		if (mCamera != null) {
			// If zoom isn't supported, set the zoom level to 0, the default
			if (!mCamera.getParameters().isZoomSupported())
				this.zoomLevel = 0;
			else {
				// Truncates toward zero. Max zoom 30 with ratio 0.5 gives level 15, and max zoom
				// 10 with ratio 0.99 gives 9.
				zoomLevel = (int) (mCamera.getParameters().getMaxZoom() * ratioOfMax);
				Parameters params = mCamera.getParameters();
				params.setZoom(zoomLevel);
				mCamera.setParameters(params);
			}
		} else {
			isZoomQueued = true;
			isZoomRatioOfMax = true;
		}
	}

	/**
	 * Clears isTakingPhoto and restarts the preview, so that a later takePhoto() can start
	 * autofocus again.
	 */
	public void reinitialize() {
		if (mCamera == null) {
			Logger.i("reinitializing - mCamera is null");
		} else {
			isTakingPhoto = false;
			mCamera.startPreview();

		}
	}

	/**
	 * Clearing the preview callback first stops frame delivery during capture. A takePicture
	 * failure is reported through onImageCaptureFailure.
	 */
	private void onFocused() {
		Logger.i("ImageCaptureHelper", "Focused, taking picture");
		isTakingPhoto = true;
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			try {
				mCamera.takePicture(null, null, new CameraPictureCallback(
						mCallBack, this));
			} catch (RuntimeException e) {
				Logger.e("Failed to take picture");
				mCallBack.onImageCaptureFailure(e);
				Logger.eml("800012", "General Error - Image capture", e);
			}
		}
	}

	/**
	 * With autofocus disabled, the picture is taken immediately without focusing.
	 */
	public void takePhoto() {
		Logger.i("attempting to take photo!");
		// Take away anti-shake listener to save battery life.
		if (mSensorManager != null) {
			// Only unregistered here. The listener stays in sensorListeners, so restartCamera()
			// registers it again.
			mSensorManager.unregisterListener(antiShakeListener);
		}
		if (isAutoFocusDisabled) {
			onFocused();
			return;
		}

		// Verify that auto focus has not already been started
		if (!isAutoFocusStarted && !isTakingPhoto) {
			// Set before autoFocus so that a second takePhoto() during focusing goes to the else
			// branch.
			isAutoFocusStarted = true;
			try {
				Logger.i("value of mCamera = " + mCamera);
				mCamera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				// If an error occurs with the auto focus function, reset the
				// boolean and send failure
				isAutoFocusStarted = false;
				Logger.i("runtime exception: " + e.getMessage());
				mCallBack.onAutoFocusFailure(e);
			}
		} else {
			// A focus or capture is already under way. The focus is cancelled, the caller is told,
			// and the picture is taken without waiting.
			mCamera.cancelAutoFocus();
			mCallBack
					.onAutoFocusFailure(new AutoFocusInProgressException(
							"Auto focus already started"));
			onFocused();
		}
	}

	/* Auto-focus callback. */
	Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			Logger.i("CheckPhotoActivity", "Calling onAutoFocus. autofocused = "
					+ success);
			// Each failure reports onAutoFocusFailure(null) and retries. The fourth callback in a
			// row (count 4 > 3) takes the picture even if focus failed.
			numAutoFocusAttempts++;
			if (success || numAutoFocusAttempts > 3) {
				numAutoFocusAttempts = 0;
				isAutoFocusStarted = false;
				onFocused();
			} else {
				isTakingPhoto = false;
				mCallBack.onAutoFocusFailure(null);
				camera.autoFocus(this);
			}
		}
	};

	/**
	 * Uses defaultFocusCallback when callback is null. With no open camera the request is only
	 * flagged as queued, and while a focus is pending the call is ignored.
	 */
	public void autoFocus(Camera.AutoFocusCallback callback) {
		if (mCamera == null) {
			isAutoFocusQueued = true;
		} else {
			try {
				// Verify auto focus has not been started
				if (!isAutoFocusStarted) {
					isAutoFocusStarted = true;
					// Set the new callback
					mCamera.autoFocus((callback == null) ? defaultFocusCallback
							: callback);
				}
			} catch (RuntimeException e) {
				// If an error occurs with the auto focus function, reset the
				// boolean and send failure
				mCallBack.onAutoFocusFailure(e);
				isAutoFocusStarted = false;
			}
		}
	}

	/**
	 * Stored only while a camera is open. restartCamera() applies the sizes only when both are
	 * non-null.
	 */
	public void setCameraSizes(Camera.Size cameraSize, Camera.Size previewSize) {
		if (mCamera != null) {
			this.cameraSize = cameraSize;
			this.previewSize = previewSize;
		}
	}

	public void resetPreviewCallback() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(previewCallback);
		}
	}

	/**
	 * @return the postProcessor
	 */
	public ImagePostProcessor getPostProcessor() {
		return postProcessor;
	}

	public String getFileName() {
		return filename;
	}

	public void setFileName(String filename) {
		this.filename = filename;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public int getQuality() {
		return quality;
	}

	/**
	 * Unset all objects associated with this instance of ImageCaptureHelper.
	 * The object will need to be recreated for subsequent visits to the photo
	 * page.
	 */
	public void unload() {
		// Clearing the shared instance makes the next Builder or instance() call start fresh. The
		// camera itself is released in onPause(), not here.
		mCamera = null;
		instance = null;
		if (mSensorManager != null) {
			for (SensorEventListenerClz listener : sensorListeners)
				mSensorManager.unregisterListener(listener.mListener);
		}
	}

	/**
	 * NOTE: You NEED to call this function in your activities onPause method to
	 * release the camera so that other apps can use it!
	 */
	public void onPause() {
		// Flash is switched off before release. A failure there is logged and release still
		// happens.
		if (mCamera != null) {
			mCamera.stopPreview();
			if (isFlashEnabled) {
				try {
					Parameters params = mCamera.getParameters();
					params.setFlashMode(Parameters.FLASH_MODE_OFF);
					mCamera.setParameters(params);
				} catch (Exception e) {
					Logger.eml("800012", "General Error - Image capture", e);
				}
			}
			// The preview callback is cleared before release, so no frame reaches a released
			// camera.
			mCamera.setPreviewCallback(null);
			mCamera.release();
		}
		if (mSensorManager != null) {
			for (SensorEventListenerClz sensorListener : sensorListeners) {
				mSensorManager.unregisterListener(sensorListener.mListener);
			}
		}

	}

	/**
	 * If sensors are being tracked that are registered automatically by the
	 * builder, register them
	 * 
	 * @param listener
	 * @param accel
	 * @param normal
	 */
	public void addSensorListener(SensorEventListener listener, Sensor accel,
			int normal) {
		// The first added listener also fetches the SensorManager from the application session.
		if (sensorListeners == null) {
			mSensorManager = (SensorManager) BaseApplicationSession
					.getInstance()
					.getSystemService(Context.SENSOR_SERVICE);
			sensorListeners = new ArrayList<SensorEventListenerClz>();
		}
		sensorListeners.add(new SensorEventListenerClz(listener, accel, normal));
	}

	public void onResume() {
		restartCamera();
	}

	/**
	 * Restarts the camera. Sets the camera to the correct id, flash mode, size,
	 * etc.
	 */
	public void restartCamera() {
		try {
			mCamera = Camera.open(cameraId);
		} catch (RuntimeException exception) {
			mCallBack.onCameraOpenFailure(exception);
			return;
		}
		Parameters parameters = mCamera.getParameters();
		// if flash isn't supported and the user has enabled the flash, send a
		// toast message that it is not supported
		if (isFlashEnabled) {
			// The flash mode is applied only if torch is supported. Otherwise the user sees a
			// toast and flash is turned off, so onPause() skips it.
			final List<String> flashModes = parameters.getSupportedFlashModes();
			Logger.i("flash modes", "flash mode list" + flashModes);
			if ((flashModes != null)
					&& (flashModes.contains(Parameters.FLASH_MODE_TORCH)))
				parameters.setFlashMode(flashMode);
			else {
				DialogHelper
						.showToastMessage("Unable to set LED Flash");
				isFlashEnabled = false;
			}
		}
		if (cameraSize != null && previewSize != null) {
			Logger.i("setting new size params...");
			Logger.i("preview size = " + previewSize.width + " x "
					+ previewSize.height);
			Logger.i("picture size = " + cameraSize.width + " x "
					+ cameraSize.height);
			parameters.setPictureSize(cameraSize.width, cameraSize.height);

			parameters.setPreviewSize(previewSize.width, previewSize.height);

		}

		// Comes from setImageParameters. The default is 30.
		parameters.setJpegQuality(quality);

		mCamera.setParameters(parameters);
		Logger.i("params set");

		// Set the camera callback
		mCamera.setPreviewCallback(previewCallback);
		// A failure to attach the surface is only logged, and the preview is still started.
		try {
			mCamera.setPreviewDisplay(mSurfaceView.getHolder());
		} catch (IOException e) {
			Logger.e(e);
		}

		Logger.i("setting preview callback");

		// Enable the anti-shake listeners
		if (mSensorManager != null) {
			// Registers every recorded listener again, including the anti-shake listener that
			// takePhoto() removed.
			for (SensorEventListenerClz sensorListener : sensorListeners) {
				mSensorManager.registerListener(sensorListener.mListener,
						sensorListener.mSensor, sensorListener.mRate);
			}
		}

		// Start the preview
		mCamera.startPreview();
	}

	/**
	 * Releases and reopens the camera so restartCamera() applies the current cameraSize and
	 * previewSize.
	 */
	public void restartPreview() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
			restartCamera();
			if (mCamera != null) {
				Logger.i("after set...");
				Logger.i("preview size = "
						+ mCamera.getParameters().getPreviewSize().width + " x "
						+ mCamera.getParameters().getPreviewSize().height);
				Logger.i("picture size = "
						+ mCamera.getParameters().getPictureSize().width + " x "
						+ mCamera.getParameters().getPictureSize().height);
			}
		}
	}

	/**
	 * Keeps a listener with its sensor and rate so it can be registered again with the same
	 * arguments.
	 */
	private class SensorEventListenerClz {
		SensorEventListener mListener;
		Sensor mSensor;
		int mRate;

		public SensorEventListenerClz(SensorEventListener listener,
				Sensor sensor, int rate) {
			mListener = listener;
			mSensor = sensor;
			mRate = rate;
		}
	}

	/**
	 * The constructor discards any previous instance, and every setter writes straight into the
	 * shared one.
	 */
	public static class Builder {

		public Builder(CameraCaptureCallback callback, SurfaceView surfaceView) {
			instance = null;
			instance().mCallBack = callback;
			instance().mSurfaceView = surfaceView;
			// Autofocus is disabled when the device lacks a rear camera with an autofocus lens.
			if (!DeviceProperties.hasRearFacingCameraWithAutoFocusLens()) {
				disableAutoFocus();
			}
		}

		public void setImageParameters(String fileName, int quality) {
			instance().setFileName(fileName);
			instance().setQuality(quality);
		}

		public void disableAutoFocus() {
			instance().isAutoFocusDisabled = true;
		}

		public void enableAntiShake(SensorManager sensorManager,
				CameraAntiShakeCallback callback, float threshhold) {
			instance().isAntiShakeEnabled = true;
			instance().mAntiShakeCallback = callback;
			instance().mSensorManager = sensorManager;
			instance().antiShakeThreshhold = threshhold;
		}

		public void setImageMegapixelBounds(double maxSize, double minSize,
				double lowMemoryMaxSize, double lowMemoryMinSize) {
			instance().mMaxSize = maxSize;
			instance().mMinSize = minSize;
			instance().mLowMemoryMaxSize = lowMemoryMaxSize;
			instance().mLowMemoryMinSize = lowMemoryMinSize;
		}

		public void setColorEffect(String colorEffect) {
			instance().colorEffect = colorEffect;
		}

		public ImageCaptureHelper create() {
			return instance();
		}

		public void setPreviewCallback(PreviewCallback myPreviewCallback) {
			instance().previewCallback = myPreviewCallback;

		}

		public void setCameraCaptureSurfaceHolderCallback(
				CameraCaptureSurfaceHolderCallback myCameraCaptureSurfaceHolderCallback) {
			instance().captureSurfaceCallback = myCameraCaptureSurfaceHolderCallback;

		}

		public void addSensorListener(SensorEventListener listener,
				Sensor sensor, int normal) {
			instance().addSensorListener(listener, sensor, normal);
		}

		/**
		 * Enables flash. restartCamera() applies the mode only when torch is supported.
		 */
		public void enableFlash(String flashMode) {
			instance().setFlashMode(flashMode);

		}

		/**
		 * Only stores the id. The instance's setCameraId also reopens the camera.
		 */
		public void setCameraId(int cameraId) {
			instance().cameraId = cameraId;

		}

	}

	/**
	 * Reopens the camera right away through restartCamera().
	 */
	public void setCameraId(int id) {
		cameraId = id;
		restartCamera();
	}

	public void setFlashMode(String flashMode) {
		isFlashEnabled = true;
		this.flashMode = flashMode;

	}
}
