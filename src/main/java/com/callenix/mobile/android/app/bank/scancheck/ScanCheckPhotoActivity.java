package com.callenix.mobile.android.app.bank.scancheck;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.callenix.mobile.android.app.bank.scancheck.session.ScanCheckSession;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * <h3>CheckPhotoActivity</h3>
 *
 * This activity takes photos of checks which will be used for deposits.
 * Camera calls are made, and pictures determined to be suitable for
 * the deposit application will be properly stored for access in other
 * activities.
 */
public class ScanCheckPhotoActivity extends ScanCheckBaseActivity implements
		SurfaceHolder.Callback
{

	private SurfaceView mSurfaceView;
	private ImageView mImageOverlay;
	private SurfaceHolder mSurfaceHolder;
	private Camera mCamera;
	private boolean mPreviewRunning = false;
	private ImageButton takePhotoButton = null;
	private boolean isAutoFocusStarted = false;
	private boolean isAutoFocused = false;
	private boolean isTakingPhoto = false;
	private ImageView mInstructionsImage;
	private ImageView mFrontImageExample;
	private ImageView mBackImageExample;
	private Button mCancelButton;
	private int checkType;
	private int photoType;
	private int actionType;
	private Bitmap finalImage;
	private Context context = null;
	private Handler handler;
	private int numberOfAttempts = 0;

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.scan_check_photo);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setViewIds();
		blankCheckCreateConfirmAlert();
		context = this;

		// bundle contains information about the type of check (blank check, GC,
		// etc.)
		// and what photo is being taken so the image can be associated to
		// its type for retrieval in a later activity
		Bundle requestData = getIntent().getExtras();
		// Bundle.getInt returns 0 for a missing key, so a missing extra reads as type 0.
		checkType = requestData
				.getInt("CHECK_TYPE");
		photoType = requestData
				.getInt("PHOTO_ACTIVITY");
		actionType = requestData
				.getInt("PHOTO_ACTION");

		// Check type 1 shows only the front example. Other check types set images only for
		// photoType 1.
		if (checkType == 1)
		{
			mImageOverlay.setImageResource(R.drawable.scan_check_overlay_frame);
			mFrontImageExample
					.setImageResource(R.drawable.scan_check_example_type1_front);
			mBackImageExample.setVisibility(View.GONE);
			mInstructionsImage.setVisibility(View.GONE);
		}
		else
		{
			if (photoType == 1)
			{
				mImageOverlay.setImageResource(R.drawable.scan_check_overlay_frame);
				mFrontImageExample
						.setImageResource(R.drawable.scan_check_example_front);
			}
		}
		setPhotoButtonListener();
		setCancelButtonListener();

		handler = new Handler()
		{

			/**
			 * Handles messages to take a picture
			 */
			@Override
			public void handleMessage(Message msg)
			{
				// Message 0 is posted by the autofocus callback. isTakingPhoto is set before
				// takePicture so further presses are ignored while the capture runs.
				if (msg.what == 0)
				{
					Logger.i("Scan CheckPhotoActivity",
							"Autofocused, taking picture");
					isTakingPhoto = true;
					if (mCamera != null)
						mCamera.takePicture(null, null, mPictureCallBack);
				}
			}
		};

	}

	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int w,
			int h)
	{
		// surfaceChanged can run more than once. A running preview is stopped before the surface
		// is rebound.
		if (mPreviewRunning && mCamera != null)
		{
			mCamera.stopPreview();
		}

		// Any exception, including a null camera left by a failed open, ends in the error dialog
		// instead of a crash.
		try
		{
			mCamera.setPreviewDisplay(surfaceholder);
			mCamera.startPreview();
			mPreviewRunning = true;
		}
		catch (Exception e)
		{

			showErrorDialog("Camera preview failed to initialize. Please validate your camera is functioning properly and try again.");
			Logger.eml(
					"800016",
					"Scan Check Camera Preview Initilization Failure - Android CheckPhotoActivity",
					e);

		}

	}

	/*
	 * Handles the binding of the Hardware Camera Button
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Take a Picture once camera has been Focused
		if (keyCode == KeyEvent.KEYCODE_CAMERA)
		{
			// A press is ignored while focus is running or a picture is being taken. The flag is
			// reset on failure so the user can retry.
			if (!isAutoFocusStarted && !isTakingPhoto)
			{
				isAutoFocusStarted = true;
				try
				{
					mCamera.autoFocus(autoFocusCallback);
				}
				catch (RuntimeException e)
				{
					isAutoFocusStarted = false;
					DialogHelper
							.showToastMessage(
									"Camera Auto Focus failed. Please stabilize the camera or increase the lighting in the area.",
									Toast.LENGTH_LONG);
					Logger.eml(
							"800015",
							"Scan Check Runtime Exception Failure - Android CheckPhotoActivity",
							e);
				}
			}
		}

		// Only KEYCODE_CAMERA is consumed; other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_CAMERA)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	public void surfaceCreated(SurfaceHolder surfaceholder)
	{
		try
		{
			mCamera = Camera.open();
		}
		catch (RuntimeException e)
		{
			showErrorDialog("Error initializing camera. Please ensure there are no other running applications using the camera.");
			Logger.eml(
					"800014",
					"Scan Check Camera Failed to Open Failure - Android CheckPhotoActivity",
					e);
			// Opening the camera failed, so the activity finishes and returns at once; no
			// parameters are read from a null camera.
			finish();
			return;
		}

		Camera.Parameters parameters = mCamera.getParameters();
		List<Camera.Size> rawSizes = parameters.getSupportedPictureSizes();
		// The list must be sorted before the search, because the search returns the first match
		// rather than the best one.
		Collections.sort(rawSizes, new MegaPixelComparable());

		try
		{
			int bestResolutionIndex;

			// When memory is low the picture is capped at 2 MP, otherwise at 3.2 MP. Both calls
			// require at least 1 MP.
			if (isLowAvailableMemory())
				bestResolutionIndex = getBestResolutionIndex(rawSizes, 2, 1.0);
			else
				bestResolutionIndex = getBestResolutionIndex(rawSizes, 3.2, 1.0);

			// -1 means no 4:3 size fits the range. Throwing sends control to the fallback search
			// below.
			if (bestResolutionIndex == -1)
			{
				Logger.i("Index is " + bestResolutionIndex);
				throw new Exception();
			}

			parameters.setPictureSize(rawSizes.get(bestResolutionIndex).width,
					rawSizes.get(bestResolutionIndex).height);
			mCamera.setParameters(parameters);
			Logger.i("Camera Parameters: ", mCamera.getParameters()
					.getPictureSize().width, " x ", mCamera.getParameters()
					.getPictureSize().height);
		}
		catch (Exception e)
		{
			Logger.i("ScanCheckPhotoActivity",
					"Could not set camera parameters to 2048x1536");
			Logger.i("ScanCheckPhotoActivity",
					"Setting to alternate: 1600x1200");
			Logger.eml(
					"800013",
					"Scan Check Failed to set Camera Parameters.  Attempting to set AlternateFailure - Android CheckPhotoActivity",
					e);
			try
			{
				// The fallback walks the sorted list from its end, so it checks the smallest sizes
				// first. It takes the first size within 1280x960..1600x1200. If none matches, the
				// picture size is left as it was and setParameters still runs.
				for (int index = rawSizes.size() - 1; index >= 0; index--)
				{
					if (rawSizes.get(index).width <= 1600
							&& rawSizes.get(index).height <= 1200
							&& rawSizes.get(index).width >= 1280
							&& rawSizes.get(index).height >= 960)
					{
						Logger.i("Selecting Size:" + rawSizes.get(index).width
								+ " " + rawSizes.get(index).height);
						parameters.setPictureSize(rawSizes.get(index).width,
								rawSizes.get(index).height);
						break;
					}
				}
				mCamera.setParameters(parameters);
				Logger.i("TAG",
						"Camera Parameters: "
								+ mCamera.getParameters().getPictureSize().height
								+ " x "
								+ mCamera.getParameters().getPictureSize().width);
			}
			catch (Exception ex)
			{
				// Reached only when the fallback setParameters throws. The dialog sends the user
				// back to MyUSAAActivity.
				Logger.e("ScanCheckPhotoActivity",
						"surfaceCreated:parameters exception = "
								+ e.getMessage());
				Logger.eml(
						"800020",
						"Scan Check Camera doesn't have at least a 2Megapixel Camera Failure - Android CheckPhotoActivity",
						ex);
				DialogHelper
						.showAlertDialog(
								this,
								"Error",
								"The camera on your device must have a 2 megapixel resolution or greater to use Scan Check",
								android.R.drawable.ic_dialog_alert,
								new DialogInterface.OnClickListener()
								{

									@Override
									public void onClick(DialogInterface dialog,
											int which)
									{
										// Clears the scan check session, then returns to
										// MyUSAAActivity. FLAG_ACTIVITY_CLEAR_TOP removes the
										// activities above it if it is already on the stack.
										Intent intent = new Intent(
												getApplicationContext(),
												MyUSAAActivity.class);
										ApplicationSession applicationSession = (ApplicationSession) getApplicationContext();
										ScanCheckSession scanCheckSession = applicationSession
												.getScanCheckSession();
										scanCheckSession.clearData();
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
									}
								});
			}
		}
	}

	/**
	 * Orders sizes widest first and, at equal width, tallest first, so index 0 is the largest
	 * size. getBestResolutionIndex relies on this order to return the largest size inside its
	 * range.
	 */
	public class MegaPixelComparable implements Comparator<Camera.Size>
	{

		@Override
		public int compare(Camera.Size size1, Camera.Size size2)
		{
			int result = 1;
			if (size1.width == size2.width)
			{
				if (size1.height > size2.height)
					result = -1;
				else if (size1.height == size2.height)
					result = 0;
			}
			else if (size1.width >= size2.width)
				result = -1;
			return result;
		}
	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder)
	{
		if (mCamera != null)
		{
			// The camera is released here so it can be opened again. Nulling it and clearing
			// mPreviewRunning keeps later callbacks from using the released camera.
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		mPreviewRunning = false;
	}

	/**
	 * <h3>Set View Ids</h3>
	 * 
	 * Utilized in onCreate to initialize the view member variables.
	 */
	private void setViewIds()
	{
		mSurfaceView = (SurfaceView) findViewById(R.id.surface_camera);
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		// PUSH_BUFFERS is the surface type that camera preview needs on older Android versions.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mImageOverlay = (ImageView) findViewById(R.id.image_overlay);
		mInstructionsImage = (ImageView) findViewById(R.id.checkphoto_image);
		mFrontImageExample = (ImageView) findViewById(R.id.front_check_example);
		mBackImageExample = (ImageView) findViewById(R.id.back_check_example);
		mCancelButton = (Button) findViewById(R.id.camera_cancel);
		takePhotoButton = (ImageButton) findViewById(R.id.button_photo);
	}

	/**
	 * <h3>Set Photo Button Listener</h3>
	 * 
	 * This method sets the Photo Button listener. When a user clicks the photo
	 * button, camera's autofocus functionality is called.
	 */
	private void setPhotoButtonListener()
	{

		takePhotoButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Same guard as the hardware camera key: only one focus or capture runs at a time.
				if (!isAutoFocusStarted && !isTakingPhoto)
				{
					isAutoFocusStarted = true;
					try
					{
						mCamera.autoFocus(autoFocusCallback);
					}
					catch (RuntimeException e)
					{
						isAutoFocusStarted = false;
						DialogHelper
								.showToastMessage(
										"Camera Auto Focus failed. Please stabilize the camera or increase the lighting in the area.",
										Toast.LENGTH_LONG);
						Logger.eml(
								"800015",
								"Scan Check Auto Focus Failure (Runtime Exception) Failure - Android CheckPhotoActivity",
								e);
					}
				}

			}
		});
	}

	/**
	 * <h3>Set Cancel Button Listener</h3>
	 * 
	 * This method sets the cancel button listener.
	 */
	private void setCancelButtonListener()
	{
		mCancelButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// confirm cancellation of blank check create workflow if in
				// blank check create workflow
				if (checkType == 1)
				{
					blankCheckCreateConfirmAlert();
				}
				_confirmDialog.show();
			}
		});
	}

	@Override
	public void onDestroy()
	{
		if (mImageOverlay != null)
			mImageOverlay = null;
		// The bitmap is recycled only if the picture callback has not already done so.
		if (finalImage != null && !finalImage.isRecycled())
			finalImage.recycle();
		super.onDestroy();
	}

	/*
	 * Logic to determine if the user has low available memory: a small
	 * display or less than 4 MB left under the device's application limit.
	 */
	private boolean isLowAvailableMemory()
	{
		// The app limit is the device's per-app memory class in MB. A native heap within 4 MB of
		// it counts as low memory.
		int maxAppMemoryWithLargeHeap = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryClass();
		boolean isLowAvailableMemory = false;

		// Retrieve the width and Height of the Display for the minimum display
		// resolution.
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		int deviceWidth = display.getWidth();
		int deviceHeight = display.getHeight();
		int minSize = Math.min(deviceHeight, deviceWidth);
		// Integer division truncates to whole megabytes.
		long nativeHeapOfApp = (Debug.getNativeHeapSize() / 1024 / 1024); // in
																			// Mb
		final ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

		activityManager.getMemoryInfo(memoryInfo);

		// Total available memory for the app.
		int totalAvailableMemory = maxAppMemoryWithLargeHeap
				- (int) nativeHeapOfApp;

		Logger.i("Scan CheckPhotoActivity", "Minimum Display Size: " + minSize
				+ "px");
		Logger.i("Scan CheckPhotoActivity", "Total Memory Heap Size: "
				+ nativeHeapOfApp + "MB");
		Logger.i("Scan CheckPhotoActivity", "Total Application Memory Limit: "
				+ maxAppMemoryWithLargeHeap + "MB");

		// A display of 320 or less counts as low available memory.
		if (minSize <= 320)
		{
			Logger.i("Scan CheckPhotoActivity",
					"Screen Size is 320. Low Available Memory = true");
			isLowAvailableMemory = true;
		}
		// 4 MB or less left
		else if ((totalAvailableMemory - 4) <= 0)
		{
			Logger.i(
					"Scan CheckPhotoActivity",
					"Less than 4 MB of Available Memory. Low Available Memory = true");
			isLowAvailableMemory = true;
		}
		else
		{
			Logger.i("Scan CheckPhotoActivity", "Low Available Memory = false");
			isLowAvailableMemory = false;
		}

		return isLowAvailableMemory;
	}

	/**
	 * Returns the index of the first size whose megapixels lie in [minMegaPixels, maxMegapixels]
	 * and whose height/width ratio lies in 0.73..0.77, close to 4:3 (0.75). 2048x1536 is 3.15 MP
	 * at 0.75, so it matches a 3.2 cap but not a 2 cap. 1600x1200 is 1.92 MP and matches both.
	 * Returns -1 when no size qualifies.
	 */
	private int getBestResolutionIndex(List<Camera.Size> rawSizes, double maxMegapixels,
			double minMegaPixels)
	{
		for (int index = 0; index < rawSizes.size(); index++)
		{
			double megapixels = (double) (rawSizes.get(index).width)
					* (double) (rawSizes.get(index).height) / 1000000.0;
			double aspectRatio = (double) (rawSizes.get(index).height)
					/ (double) (rawSizes.get(index).width);
			Logger.i("megapixels", megapixels, " aspectRatio=", aspectRatio);

			if ((megapixels <= maxMegapixels)
					&& (megapixels >= minMegaPixels)
					&& (aspectRatio <= 0.77)
					&& (aspectRatio >= 0.73))
			{
				Logger.i("Found Resolution Match");
				return index;
			}
		}
		return -1;
	}

	/**
	 * <h3>Autofocus Callback</h3>
	 * 
	 * The autofocus callback will focus on a target in the view of the camera.
	 * Logic will be applied to the Autofocus success, which will call the camera
	 * to take a picture.
	 */

	Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback()
	{
		@Override
		public void onAutoFocus(boolean success, Camera camera)
		{
			isAutoFocused = success;
			Logger.i("CheckPhotoActivity", "Calling onAutoFocus. autofocused = " + isAutoFocused);
			// Counts focus results. The first three failures show a toast and let the user try
			// again. A fourth failure takes the picture anyway. 1, 2 and 3 are <= 3, but 4 is not.
			numberOfAttempts++;

			if (!isAutoFocused
					&& numberOfAttempts <= 3)
			{
				isTakingPhoto = false;
				DialogHelper
						.showToastMessage(
								"Camera Auto Focus failed. Please stabilize the camera or increase the lighting in the area.",
								Toast.LENGTH_LONG);
				EML.error("800015",
						"Scan Check Auto Focus FailureFailure - Android CheckPhotoActivity");
			}
			else
			{
				// focused, or out of attempts: post a takePicture message
				// to the handler
				numberOfAttempts = 0;
				handler.sendEmptyMessage(0);
			}
			// Cleared on every result so the next button or key press can start focus again.
			isAutoFocusStarted = false;

		}
	};

	/**
	 * <h3>Picture Callback</h3>
	 * 
	 * The picture callback downsamples and compresses the photo, stores the
	 * front image and then launches the preview activity.
	 */
	Camera.PictureCallback mPictureCallBack = new Camera.PictureCallback()
	{

		// MODE_PRIVATE replaces any earlier file with this name. Errors are only logged, so a
		// later reader may find no file.
		public void writeInternalStoragePrivate(String fileName, byte[] image)
		{
			try
			{
				// Open and create the file
				FileOutputStream fos = openFileOutput(fileName, MODE_PRIVATE);

				// Write the image to the file
				try
				{
					fos.write(image);
				}
				finally
				{
					fos.close();
				}
			}
			catch (FileNotFoundException e)
			{
				Logger.eml("800012",
						"Image File Not Found", e);
			}
			catch (IOException e)
			{
				Logger.eml("800012",
						"Exception thrown while attempting to create File IO for D@M images", e);
			}
		}

		public void onPictureTaken(byte[] imageData, Camera c)
		{
			try
			{
				// create the preview activity intent
				Intent launcher = new Intent(getApplicationContext(),
						ScanCheckPreviewActivity.class);
				launcher.putExtra("CHECK_TYPE",
						checkType);
				launcher.putExtra(
						"PHOTO_ACTION",
						actionType);
				launcher.putExtra(
						"PHOTO_ACTIVITY",
						photoType);

				ApplicationSession applicationSession = (ApplicationSession) getApplicationContext();
				ScanCheckSession scanCheckSession = applicationSession
						.getScanCheckSession();

				if (scanCheckSession == null)
					scanCheckSession = new ScanCheckSession();

				BitmapFactory.Options bfo = new BitmapFactory.Options();
				ByteArrayOutputStream compressed = new ByteArrayOutputStream();
				// With inJustDecodeBounds set, the first decode only fills outWidth and outHeight
				// and allocates no pixels.
				bfo.inJustDecodeBounds = true;

				finalImage = BitmapFactory.decodeByteArray(imageData, 0,
						imageData.length, bfo);

				// downsample so the decoded image fits within 1600x1200

				int heightDimension = (int) FloatMath
						.ceil(bfo.outHeight
								/ 1200.0F);
				int widthDimension = (int) FloatMath
						.ceil(bfo.outWidth
								/ 1600.0F);

				if (heightDimension > 1 || widthDimension > 1)
				{
					if (heightDimension > widthDimension)
					{
						bfo.inSampleSize = heightDimension;
					}
					else
					{
						bfo.inSampleSize = widthDimension;
					}
				}

				// Bounds-only mode must be switched off, or the second decode would return no
				// bitmap.
				bfo.inJustDecodeBounds = false;
				finalImage = BitmapFactory.decodeByteArray(imageData, 0,
						imageData.length, bfo);
				
				// JPEG quality 30. These compressed bytes are what gets stored, not the raw
				// capture.
				finalImage.compress(Bitmap.CompressFormat.JPEG,
						30, compressed);

				// store the appropriate dimensions from the bitmap object
				scanCheckSession.setWidth(finalImage.getWidth());
				scanCheckSession.setHeight(finalImage.getHeight());

				// Only the front photo (photoType 1) is written to storage.
				if (photoType == 1)
				{
					writeInternalStoragePrivate(
							"ScanCheck_Front_IMG.jpeg",
							compressed.toByteArray());
				}

				// release the bitmap
				finalImage.recycle();

				// launch the preview activity, and kill the photo activity
				startActivity(launcher);
				// The photo activity finishes so that Back from the preview does not return to a
				// released camera. Retake starts a new instance.
				finish();

			}
			catch (Exception e)
			{

				// On failure the error is logged. The preview is not launched, this
				// activity stays open and the camera preview restarts so another photo can be taken.
				Logger.eml("800012",
						"Scan Check General Error - Android CheckPhotoActivity",
						e);
				isTakingPhoto = false;
				if (mCamera != null)
					mCamera.startPreview();
			}
		}
	};

	@Override
	public void processResponse(USAAServiceRequest sr, USAAServiceResponse response)
	{

	}

}
