/*
 * Runs a camera screen that captures the front and then the back of each check, either by
 * automatic preview analysis or by a manual shutter button. Each captured side is shown as a
 * preview, converted to a grayscale JPEG and sent asynchronously to a remote MICR-reading service.
 * processResponse and onErrorResponse accept or reject the side, then a success or failure
 * animation ends in startNextCheckImageProcessing, which resets shared state for the next side.
 * The current side is held in the static DepositCaptureConfig.isFrontCheckDisplayed flag, which
 * most methods read and which must be set before the next side starts. Completed checks go to
 * DepositCheckPreviewActivity, or, when an existing check is being retaken, back to the caller as
 * a result.
 */
package com.callenix.mobile.android.app.bank.depositmobile;

import android.app.Activity;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory.Options;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.callenix.mobile.android.app.bank.depositmobile.DepositCheckImagePreviewFragment.DepositRetakeDelegate;
import com.callenix.mobile.android.app.bank.depositmobile.DepositSettingsDialogFragment.SettingsDelegate;
import com.callenix.mobile.android.app.bank.depositmobile.anim.FlipAnimation;
import com.callenix.mobile.android.app.bank.depositmobile.dataobjects.DMCheck;
import com.callenix.mobile.android.app.bank.depositmobile.dataobjects.DepositMicrCheckDO;
import com.callenix.mobile.android.app.bank.depositmobile.session.DepositSession;
import com.callenix.mobile.android.app.bank.depositmobile.utils.CameraUtility;
import com.callenix.mobile.android.app.bank.depositmobile.utils.DepositCaptureConfig;
import com.callenix.mobile.android.app.bank.depositmobile.utils.DepositPreview;
import com.callenix.mobile.android.app.bank.depositmobile.utils.DepositPreview.CooldownHandlerClz;
import com.callenix.mobile.android.app.bank.depositmobile.utils.DepositPreview.IDepositCaptureViewDelegate;
import com.callenix.mobile.android.app.bank.depositmobile.utils.DepositPreview.LightHandlerClz;
import com.callenix.mobile.android.app.bank.depositmobile.utils.DepositSensorEventListener;
import com.callenix.mobile.android.app.bank.depositmobile.utils.DepositUtils;
import com.callenix.mobile.android.app.bank.depositmobile.views.DepositCheckCaptureReality;
import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.imagecapture.CameraCaptureCallback;
import com.callenix.mobile.android.inf.imagecapture.ImageCaptureHelper;
import com.callenix.mobile.android.inf.imagecapture.ImageCaptureUtils;
import com.callenix.mobile.android.inf.imagecapture.SurfaceHolderCallback.CameraCaptureSurfaceHolderCallback;
import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.BinaryData;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Class that handles deposit mobile image capture.
 * 
 */
public class DepositCheckCaptureActivity extends BaseServicesActivity implements OnClickListener,
		DepositRetakeDelegate, SettingsDelegate, IDepositCaptureViewDelegate,
		CameraCaptureCallback, CameraCaptureSurfaceHolderCallback {

	static {
		// The native library loads once, when the class is first initialized; if it cannot be
		// found, the load throws UnsatisfiedLinkError and the activity class cannot be used.
		System.loadLibrary("BankImageUtil");
	}

	/**
	 * Pairs each side of a check with the drawable drawn as its alignment overlay; getImage feeds
	 * setImageResource in showCheckOverlayView and animateOverlay.
	 */
	public static enum CaptureOverlays {
		FRONT_OF_CHECK(R.drawable.deposit_capture_front_overlay), BACK_OF_CHECK(R.drawable.deposit_capture_back_overlay);

		private int imageRes;

		private CaptureOverlays(int imageRes) {
			this.imageRes = imageRes;
		}

		public int getImage() {
			return this.imageRes;
		}
	}

	private boolean _isDemoMode = false;

	/**
	 * Number of checks with both sides accepted in this activity. It drives the title (count plus
	 * one), the Done label, the check-limit test and the index popped by retakeImage.
	 */
	private int totalChecksScanned = 0;
	private RelativeLayout mainLayout = null;
	/**
	 * Custom view added over the main layout in onCreate; showRealityView draws the detected
	 * rectangle on it, and it is hidden whenever the overlay image is shown.
	 */
	private DepositCheckCaptureReality reality = null;
	private ImageView overlay = null;
	/**
	 * True when the intent carried a check to modify. A success then returns that check as the
	 * result instead of continuing, and currentCheck is never replaced with a new object.
	 */
	private boolean isRetakingExistingPhoto = false;
	/**
	 * Accepted checks in capture order. Done and the limit path pass this list on, so a check
	 * whose back is still pending is not in it.
	 */
	private ArrayList<DMCheck> checksToDisplay = null;

	private SurfaceHolder surfaceHolder = null;
	private SurfaceView surfaceView = null;
	/**
	 * Created in initPreviewDisplay and handed to the camera helper as its preview callback; this
	 * activity sets its cooldown, light-dialog and frame-count fields between sides.
	 */
	private DepositPreview preview = null;

	// Image views for camera preview overlay.
	private ImageView topImageView = null;
	private ImageView leftImageView = null;
	private ImageView rightImageView = null;
	private ImageView bottomImageView = null;

	private TextView fpsTextView = null;

	// Main View Assets.
	private ImageView myAccountNumbersButton = null;
	private ImageView takePhotoButton = null;
	private TextView navTitle = null;

	/**
	 * Set by onSurfaceCreated; onResume resumes the camera helper only after the surface has been
	 * created once.
	 */
	private boolean isCameraInitialized = false;

	private Button cancelButton = null;
	private Button retakeButton = null;
	private Button doneButton = null;
	private ImageView settingsButton;
	private ImageView helpButton;

	private RelativeLayout previewLayout = null;
	private ImageView previewImage = null;
	private ProgressBar micrProgress = null;

	/**
	 * The check whose sides are being captured; storeFullImage writes the saved file names into
	 * it, and the error paths delete the file of the current side through it.
	 */
	private DMCheck currentCheck = null;

	// Sound - used for feedback
	private SoundPool soundPool = null;
	private SparseIntArray soundsMap = null;
	/**
	 * Ratio of current to maximum music-stream volume, from 0 to 1, computed once in
	 * setUpAudioClips; for example 6 of 15 gives 0.4, used for both channels.
	 */
	private float volume = 0.0f;

	/**
	 * Java runs field initializers in textual order, so this must stay above the fields below that
	 * read properties through it.
	 */
	ClientConfigurationManager ccm = ClientConfigurationManager.getInstance();

	/**
	 * Defaults to false when the property is absent; when true, checkForMicrOnCheck resets the
	 * helper's preview callback after sending a request.
	 */
	private boolean isManualLightDetectionEnabled = ccm.getBooleanProperty("bank",
			"isManualLightDetectionEnabled", false);
	/**
	 * Gates both the width reduction in checkForMicrOnCheck and the picture and preview size
	 * replacement in onSurfaceCreated.
	 */
	private boolean isManualResizeImageEnabled = ccm.getBooleanProperty("bank",
			"isManualResizeImageEnabled", true);

	/**
	 * Kept as strings and parsed with Integer.parseInt where used: the width when each side is
	 * sent, the factor in onImageCaptureSuccess. A non-numeric property value throws
	 * NumberFormatException there.
	 */
	final String getWidth = ccm.getProperty("bank", "maxImageWidth", Integer.toString(1280));
	final String getFactor = ccm.getProperty("bank", "manualReductionFactor", Integer.toString(2));

	/**
	 * Enables choosing the back camera id in initPreviewDisplay and the 180-degree rotation in
	 * adjustPreviewOrientation; defaults to true.
	 */
	private boolean isKindleFireHdxFixEnabled = ccm.getBooleanProperty("bank",
			"isKindleFireHdxFixEnabled", true);

	/**
	 * Count of undeposited checks in the session when capture began. In the simulator branch of
	 * onCreate it has not been assigned yet, so it is 0 and every undeposited index is forwarded.
	 */
	private int startIndex;

	// * Manual Mode Fields
	private Size[] manualSizes;

	// * Auto Capture Mode Fields
	private Size[] autoCaptureSizes;

	/**
	 * Built once in initPreviewDisplay; later calls only reconfigure it. It stays null in the
	 * simulator branch, which is why the lifecycle methods test it.
	 */
	private ImageCaptureHelper mCameraHelper;

	/**
	 * Accelerometer listener registered with the sensor manager and also given to the camera
	 * builder; onDestroy unregisters it, and each new side resets its stability counter.
	 */
	private DepositSensorEventListener sensorListener;

	ActionBar actionBar;

	private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
		}
	};

	/**
	 * Reads the intent extras for the check to modify, starting side, simulator and demo modes.
	 * DepositCaptureConfig must be reset and initialized here, before its flags steer the layout
	 * and initPreviewDisplay.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.checksToDisplay = new ArrayList<DMCheck>();
		// Check to see if we are retaking a certain check.
		currentCheck = this.getIntent().getParcelableExtra("checkToModify");
		// No check in the intent means a fresh capture session, so an empty check is made.
		if (currentCheck == null) {
			currentCheck = new DMCheck();
		} else {
			this.isRetakingExistingPhoto = true;
		}

		DepositCaptureConfig.reset();
		DepositCaptureConfig.initWithDeviceProperties();

		// Assigned after the reset so the intent's value, default true for the front, is the one
		// in force.
		DepositCaptureConfig.isFrontCheckDisplayed = getIntent().getBooleanExtra("isFrontImage",
				true);

		clickTrail.logClicktrail("depositMobileCaptureStarted",
				"bank", "multiCheckCaptureScreen");

		// The simulator path opens no camera: it forwards indices of undeposited checks to the
		// preview screen and finishes; with three undeposited checks it passes [0, 1, 2].
		boolean isRunningSimulator = getIntent().getBooleanExtra("isRunningSimulator", false);
		if (isRunningSimulator) {
			Intent intent = new Intent(this, DepositCheckPreviewActivity.class);
			ArrayList<Integer> indicesToPreview = new ArrayList<Integer>();
			for (int i = startIndex; i < ApplicationSession.getInstance().getDepositSession()
					.getUndepositedChecks().size(); i++) {
				indicesToPreview.add(i);
			}

			intent.putExtra("ChecksToDisplay", indicesToPreview);
			this.startActivity(intent);
			this.finish();
		} else {
			this.startIndex = ApplicationSession.getInstance().getDepositSession()
					.getUndepositedChecks().size();
			// Fill in view
			this._isDemoMode = getIntent().getBooleanExtra("isDemoMode", false);
			actionBar = getActivity().getActionBar();
			// Hiding the action bar and locking landscape happen before setContentView so the
			// layout is inflated in its final orientation.
			actionBar.hide();

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			this.setContentView(R.layout.deposit_check_capture_layout);

			previewLayout = (RelativeLayout) findViewById(R.id.deposit_capture_preview_layout);
			previewImage = (ImageView) findViewById(R.id.deposit_capture_preview_image);
			micrProgress = (ProgressBar) findViewById(R.id.deposit_capture_micr_progress);

			settingsButton = (ImageView) findViewById(R.id.deposit_capture_settings_button);
			settingsButton.setOnClickListener(this);

			helpButton = (ImageView) findViewById(R.id.deposit_capture_help_button);
			helpButton.setOnClickListener(this);

			mainLayout = (RelativeLayout) findViewById(R.id.deposit_capture_main_layout);
			// Added after inflation, so RelativeLayout draws it above the children already in the
			// main layout.
			reality = new DepositCheckCaptureReality(this);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			mainLayout.addView(reality, params);

			surfaceView = (SurfaceView) findViewById(R.id.deposit_capture_surface);
			surfaceHolder = surfaceView.getHolder();
			// surfaceView must be assigned first because the camera builder takes it; this call
			// also creates preview and mCameraHelper, which later callbacks rely on.
			initPreviewDisplay();

			// Retrieve handles to these UI components for later use.
			this.navTitle = (TextView) findViewById(R.id.deposit_capture_title);
			this.overlay = (ImageView) findViewById(R.id.deposit_capture_check_overlay);
			this.leftImageView = (ImageView) findViewById(R.id.deposit_capture_edge_left);
			this.topImageView = (ImageView) findViewById(R.id.deposit_capture_edge_top);
			this.rightImageView = (ImageView) findViewById(R.id.deposit_capture_edge_right);
			this.bottomImageView = (ImageView) findViewById(R.id.deposit_capture_edge_bottom);
			this.fpsTextView = (TextView) findViewById(R.id.deposit_capture_fps);

			// The take photo button is only shown in manual capture mode.
			this.takePhotoButton = (ImageView) findViewById(R.id.deposit_capture_take_photo_button);
			takePhotoButton.setOnClickListener(this);
			this.myAccountNumbersButton = (ImageView) findViewById(R.id.deposit_capture_account_numbers_button);
			myAccountNumbersButton.setOnClickListener(this);
			// Starts invisible; showCheckOverlayView shows it only with the back-of-check overlay.
			myAccountNumbersButton.setVisibility(View.INVISIBLE);
			if (DepositCaptureConfig.isAutoCaptureEnabled) {
				takePhotoButton.setVisibility(View.GONE);
			}

			this.cancelButton = (Button) findViewById(R.id.deposit_capture_cancel_button);
			cancelButton.setOnClickListener(this);
			this.retakeButton = (Button) findViewById(R.id.deposit_capture_retake_button);
			retakeButton.setOnClickListener(this);
			// Hidden until toggleActionableItems makes it visible once a back side is pending or
			// more than one check is done.
			retakeButton.setVisibility(View.GONE);
			this.doneButton = (Button) findViewById(R.id.deposit_capture_done_button);
			// Done has its own listener rather than a case in onClick.
			doneButton.setOnClickListener(doneButtonListener);

			// The first-launch question appears at most once because the preference is cleared
			// right away, and only when the device has a camera besides a front-facing one; its
			// buttons end in onDismiss(true). Otherwise the front-facing instructions may be
			// offered once.
			if (SharedPrefsHelper.retrieveBooleanSharedPref("isFirstLaunchDepositMobile3",
					Boolean.valueOf(true))
					&& !DeviceProperties.hasOnlyFrontFacingCamera()) {
				DepositCaptureConfig.isDialogShowing = true;
				SharedPrefsHelper.writeBooleanSharedPref("isFirstLaunchDepositMobile3", false);
				FirstLaunchDialogFragment dialog = FirstLaunchDialogFragment.newInstance();
				dialog.show(getSupportFragmentManager(), "first_launch_dialog");
			} else if (DepositCaptureConfig.useFrontFacing
					&& SharedPrefsHelper.retrieveBooleanSharedPref(
							"shouldPromptFrontFacingInstructions", Boolean.valueOf(true))) {
				SharedPrefsHelper.writeBooleanSharedPref("shouldPromptFrontFacingInstructions", false);
				showFrontFacingInstructions();
			}

			// The first overlay is shown without the flip animation.
			showCheckOverlayView(DepositCaptureConfig.isFrontCheckDisplayed ? CaptureOverlays.FRONT_OF_CHECK
					: CaptureOverlays.BACK_OF_CHECK);

			setUpAudioClips();
		}
	}

	/**
	 * Shows "Check n+1"; after two completed checks it reads "Check 3" and Done reads "Done (2)".
	 * The animated path re-enables controls when the flip ends, the plain path at once. Done is
	 * hidden while a back side is pending.
	 */
	private void refreshNavTitle(boolean shouldAnimateOverlay) {
		navTitle.setText("Check " + (totalChecksScanned + 1));
		if (DepositCaptureConfig.isFrontCheckDisplayed) {
			if (shouldAnimateOverlay) {
				animateOverlay(CaptureOverlays.FRONT_OF_CHECK);
			} else {
				showCheckOverlayView(CaptureOverlays.FRONT_OF_CHECK);
				toggleActionableItems(true);
			}
			if (totalChecksScanned > 0) {
				this.doneButton.setVisibility(View.VISIBLE);
				this.doneButton.setText("Done (" + totalChecksScanned + ")");
			}
		} else {
			if (shouldAnimateOverlay) {
				animateOverlay(CaptureOverlays.BACK_OF_CHECK);
			} else {
				showCheckOverlayView(CaptureOverlays.BACK_OF_CHECK);
				toggleActionableItems(true);
			}
			this.doneButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Leaves at once with RESULT_CANCELED when retaking, or when nothing has been accepted and the
	 * front is still pending. Otherwise asks first; OK finishes without setting a result, which
	 * the platform reports as cancelled, and the negative button does nothing.
	 */
	private void onCancel() {
		if (isRetakingExistingPhoto
				|| (this.checksToDisplay.size() == 0 && DepositCaptureConfig.isFrontCheckDisplayed)) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Confirm");
			alert.setMessage("Are you sure you want to cancel?\nYou will need to retake all checks again.");
			alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					DepositCheckCaptureActivity.this.finish();
				}
			});
			alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			alert.show();
		}
	}

	/**
	 * Called when the MICR request fails. It restarts the current side through the failure
	 * animation and deletes that side's stored image, whose path storeFullImage recorded.
	 */
	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) {
		super.onErrorResponse(request, ex);
		Logger.eml("800019", "D@M MICR Read Error - Android DepositCheckCapture", ex);
		Toast.makeText(this.getApplicationContext(), getString(R.string.deposit_capture_service_error),
				android.widget.Toast.LENGTH_LONG).show();
		startFailureAnimation();
		if (DepositCaptureConfig.isFrontCheckDisplayed) {
			ImageCaptureUtils.deleteInternalStoragePrivate(this.currentCheck.getFrontCheckImagePath());
		} else {
			ImageCaptureUtils.deleteInternalStoragePrivate(this.currentCheck.getBackCheckImagePath());
		}

		if (DepositCaptureConfig.isSoundEnabled) {
			// SoundPool.play with both channels at the stored volume, priority 1, no loop and
			// normal rate.
			soundPool.play(soundsMap.get(2), volume, volume, 1, 0, 1f);
		}
	}

	/**
	 * Saves the bitmap to private internal storage under a name built by
	 * {@link #getFileName()}.
	 * 
	 * @param image
	 *            - Bitmap to save.
	 * @param prefix
	 *            - not used.
	 * @param filename
	 *            - not used.
	 * @param count
	 *            - not used.
	 * @param isPrivateData
	 *            - not used.
	 * @return the name of the saved file.
	 */
	public String saveBitmapToStorage(Bitmap image, String prefix, String filename, int count,
			boolean isPrivateData) {
		// The name is computed once so the same string is both written and returned;
		// storeFullImage records it as the side's image path.
		String complete_filename = getFileName();

		ImageCaptureUtils.writeInternalStoragePrivate(image, complete_filename);

		return complete_filename;
	}

	/**
	 * Builds the name from the current side and the clock; at 123456 ms the front gives
	 * "BANK_DEPOSIT_CHECK__123456.png" and the back "BANK_DEPOSIT_CHECK_BACK__123456.png", with a
	 * double underscore. Two calls for one side within a millisecond return the same name.
	 */
	public String getFileName() {
		String prefix = "BANK_DEPOSIT";
		String filename = "CHECK_";
		if (!DepositCaptureConfig.isFrontCheckDisplayed) {
			filename = "CHECK_BACK_";
		}

		// getTimeInMillis is epoch milliseconds, so the locale does not change the value.
		Calendar calendar = Calendar.getInstance(Locale.US);

		long UID = calendar.getTimeInMillis();

		String complete_filename = prefix + "_" + filename;
		complete_filename += "_" + UID;
		complete_filename += ".png";

		return complete_filename;
	}

	/**
	 * Disables the controls, shows the spinner and sends one readMicr request carrying a grayscale
	 * JPEG of the bitmap under the key "frontImage" for either side. The answer arrives later in
	 * processResponse or onErrorResponse.
	 */
	public void checkForMicrOnCheck(Bitmap check) {
		clickTrail.logClicktrail(
				DepositCaptureConfig.isAutoCaptureEnabled ? "depositMobileCaptureSessionHoverCapCheckSubmitted"
						: "depositMobileCaptureSessionManualCheckSubmitted",
				"Bank", "multiCheckCaptureScreen");
		toggleActionableItems(false);

		this.micrProgress.setVisibility(View.VISIBLE);
		ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
		USAAServiceRequest request = new USAAServiceRequest(); // Create service
																// request object

		request.setServiceURL("/inet/bank_deposit/MICRReaderService");
		request.setOperationName("readMicr");
		request.setOperationVersion("1");
		request.setResponseObjectType(DepositMicrCheckDO.class);

		HashMap<String, BinaryData> binaryDataMap = new HashMap<String, BinaryData>();

		BinaryData frontData = new BinaryData();
		frontData.setFilename("mirc.jpg");
		ByteArrayOutputStream frontByteOs = new ByteArrayOutputStream();

		// Bitmap.createBitmap(src) may return the source object itself, the one the preview shows,
		// so mirc is recycled below only when it is another bitmap.
		Bitmap mirc = Bitmap.createBitmap(check);

		// With the default 1280, a 1600-pixel-wide copy is scaled when resizing is enabled; if
		// scaling throws, it is logged and the unscaled copy is sent.
		int maxWidth = Integer.parseInt(getWidth);

		if (mirc.getWidth() > maxWidth && isManualResizeImageEnabled) {
			try {
				mirc = DepositUtils.scaleImage(mirc);
			} catch (Exception e) {
				Logger.eml("Error resizing images for upfront MICR validation");
			}
		}

		// The grayscale bitmap is compressed at JPEG quality 80 into the request buffer.
		Bitmap gsMICR = CameraUtility.convertImageToGrayscale(mirc);
		gsMICR.compress(CompressFormat.JPEG, 80, frontByteOs);

		// In manual mode the side's image is saved here and its path is put on currentCheck; in
		// auto-capture mode this method does not save it.
		if (!DepositCaptureConfig.isAutoCaptureEnabled) {
			storeFullImage(check);
		}
		if (mirc != check) {
			mirc.recycle();
		}
		// The compressed bytes become the single binary part of the request.
		byte[] frontByteArray = frontByteOs.toByteArray();
		frontData.setBytes(frontByteArray);
		frontData.setContentType("image/jpeg");
		binaryDataMap.put("frontImage", frontData);
		request.setBinaryData(binaryDataMap);
		Log.e("MICR Service", "Making Service call");
		// Asynchronous; this activity is the callback, so no result is available when this
		// returns.
		invoker.processRequestAsynchronously(request, this);
		if (isManualLightDetectionEnabled) {
			mCameraHelper.resetPreviewCallback();
		}
	}

	/**
	 * Every response marks the preview as cooling down and sends message 1 to a cooldown handler
	 * after 2000 ms. Display messages reject a front but accept a back; a routing number accepts a
	 * front, and accepts a back only in demo mode.
	 */
	@Override
	public void processResponse(USAAServiceRequest request, USAAServiceResponse response) {
		this.micrProgress.setVisibility(View.INVISIBLE);
		preview.setCoolingDown(true);
		CooldownHandlerClz cooldownHandler = new CooldownHandlerClz(preview);
		cooldownHandler.sendEmptyMessageDelayed(1, 2000);

		if (response.getDisplayMessages() != null && response.getDisplayMessages().length > 0
				&& request.getOperationName().equals("readMicr")) {

			// Front rejected: the stored front image is deleted and the failure animation restarts
			// capture of the front.
			if (DepositCaptureConfig.isFrontCheckDisplayed) {
				Toast.makeText(this.getApplicationContext(),
						this.getResources().getString(R.string.deposit_capture_micr_not_found),
						android.widget.Toast.LENGTH_LONG).show();
				String log = "UpfrontMicrFail- " + buildLog();
				EML.logEml("800012", "error", "critical", log);
				startFailureAnimation();
				// deletes image
				ImageCaptureUtils.deleteInternalStoragePrivate(this.currentCheck.getFrontCheckImagePath());
				if (DepositCaptureConfig.isSoundEnabled) {
					soundPool.play(soundsMap.get(2), volume, volume, 1, 0, 1f);
				}
			} else {
				// Back accepted: the check is completed and the next side is a front. A new check
				// object is made only outside retake mode, where the same object is returned as
				// the result.
				checksToDisplay.add(currentCheck);
				totalChecksScanned++;
				DepositCaptureConfig.isFrontCheckDisplayed = true;
				if (!isRetakingExistingPhoto) {
					currentCheck = new DMCheck();
				}
				if (DepositCaptureConfig.isSoundEnabled) {
					soundPool.play(soundsMap.get(1), volume, volume, 1, 0, 1f);
				}
				startSuccessAnimation();
			}
		} else if (response.getResponseObject() != null
				&& response.getResponseObject() instanceof DepositMicrCheckDO) {
			DepositMicrCheckDO micr = (DepositMicrCheckDO) response.getResponseObject();

			if (micr != null) {

				if (!StringFunctions.isNullOrEmpty(micr.getRoutingNumber())) {

					// Front read: the next side becomes the back, and the success animation either
					// ends the activity or starts the back.
					if (DepositCaptureConfig.isFrontCheckDisplayed) {
						DepositCaptureConfig.isFrontCheckDisplayed = false;
						if (DepositCaptureConfig.isSoundEnabled) {
							soundPool.play(soundsMap.get(1), volume, volume, 1, 0, 1f);
						}
						startSuccessAnimation();
					} else {
						// Back read: demo sessions accept it like a completed check; otherwise the
						// back image is deleted and the back is captured again.
						if (ApplicationSession.getInstance().isDemoMode()) {
							checksToDisplay.add(currentCheck);
							totalChecksScanned++;
							DepositCaptureConfig.isFrontCheckDisplayed = true;
							if (!isRetakingExistingPhoto) {
								currentCheck = new DMCheck();
							}
							if (DepositCaptureConfig.isSoundEnabled) {
								soundPool.play(soundsMap.get(1), volume, volume, 1, 0, 1f);
							}
							startSuccessAnimation();
						} else {
							Toast.makeText(this,
									this.getResources().getString(R.string.deposit_capture_front_unreadable),
									android.widget.Toast.LENGTH_SHORT).show();
							String log = "UpfrontMicrFail- " + buildLog();
							EML.logEml("800012", "error", "critical", log);
							if (DepositCaptureConfig.isSoundEnabled) {
								soundPool.play(soundsMap.get(2), volume, volume, 1, 0, 1f);
							}
							// deletes image
							ImageCaptureUtils.deleteInternalStoragePrivate(this.currentCheck.getBackCheckImagePath());
							startFailureAnimation();
						}
					}

				}// Endif- check if routing number is null or Empty

			} else {
				DialogHelper.showAlertDialog(this, "System Error",
						"Service is currently unavailable, please try again later.",
						AlertDialog.BUTTON_POSITIVE, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
			}// Endif - Check if there was a response from the service

		}// Endif - Check if the response object contains errors from the
		// service, else check if responseObject is not null

	}

	/**
	 * Enables or disables all six controls together. Retake is made visible when more than one
	 * check is done or a back is pending, and is never hidden here; only onCreate and retakeImage
	 * hide it.
	 */
	public void toggleActionableItems(boolean areEnabled) {
		this.retakeButton.setEnabled((areEnabled));
		this.doneButton.setEnabled((areEnabled));
		settingsButton.setEnabled(areEnabled);
		helpButton.setEnabled(areEnabled);
		takePhotoButton.setEnabled(areEnabled);
		cancelButton.setEnabled(areEnabled);

		if (totalChecksScanned > 1 || !DepositCaptureConfig.isFrontCheckDisplayed) {
			retakeButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Creates a pool of at most two streams on the music stream and loads both clips. The volume
	 * is read once, so volume changes made later are not reflected.
	 */
	public void setUpAudioClips() {

		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
		soundsMap = new SparseIntArray();

		// 1 = success sound, 2 = failure sound
		soundsMap.put(1, soundPool.load(this, R.raw.deposit_capture_success, 1));
		soundsMap.put(2, soundPool.load(this, R.raw.deposit_capture_failure, 1));

		AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volume = streamVolumeCurrent / streamVolumeMax;

	}

	/**
	 * Fades out the preview image, then hides it and restarts capture of the same side without the
	 * flip, because the side flag was not changed.
	 */
	public void startFailureAnimation() {
		Animation fadeOutAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.check_preview_fade_out);
		previewLayout.startAnimation(fadeOutAnim);
		fadeOutAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				previewLayout.setVisibility(View.GONE);
				startNextCheckImageProcessing();
			}
		});
	}

	public void startSuccessAnimation() {
		startSuccessAnimation(false);
	}

	/**
	 * shouldDelay adds a 1000 ms start offset to the slide-out.
	 */
	public void startSuccessAnimation(boolean shouldDelay) {
		Animation slideOutAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fragment_slide_out_right);
		if (shouldDelay) {
			slideOutAnim.setStartOffset(1000);
		}
		previewLayout.startAnimation(slideOutAnim);
		slideOutAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// Three outcomes. In retake mode one accepted side returns the check and finishes. If
			// completed checks here plus the session's undeposited ones reach the limit, for
			// example 3 plus 7 with a limit of 10, the preview opens with HitCheckLimit. Otherwise
			// the next side starts with the flip.
			@Override
			public void onAnimationEnd(Animation animation) {
				previewLayout.setVisibility(View.GONE);
				DepositSession session = ApplicationSession.getInstance().getDepositSession();
				if (isRetakingExistingPhoto) {
					Intent i = new Intent();
					i.putExtra("checkToModify", currentCheck);
					setResult(RESULT_OK, i);
					finish();
				} else if ((totalChecksScanned + session.getUndepositedChecks().size()) >= DepositUtils
						.getMaxChecks()) {
					Intent intent = new Intent(DepositCheckCaptureActivity.this,
							DepositCheckPreviewActivity.class);
					intent.putExtra("ChecksToDisplay", checksToDisplay);
					intent.putExtra("HitCheckLimit", true);
					DepositCheckCaptureActivity.this.startActivity(intent);
					DepositCheckCaptureActivity.this.finish();
				} else {
					startNextCheckImageProcessing(true);
				}
			}
		});
	}

	public void startNextCheckImageProcessing() {
		startNextCheckImageProcessing(false);
	}

	/**
	 * Resets the stability, processing, focus and frame-count state so the next side is judged
	 * from fresh frames. refreshNavTitle reads isFrontCheckDisplayed, so callers set that flag
	 * first. Manual mode gets a new file name so the next photo does not overwrite the last.
	 */
	public void startNextCheckImageProcessing(boolean shouldAnimate) {
		DepositCaptureConfig.isDeviceStable = false;
		DepositCaptureConfig.isProcessingCheck = false;
		preview.hasDoneInitialFocus = false;
		refreshNavTitle(shouldAnimate);
		if (!DepositCaptureConfig.isAutoCaptureEnabled) {
			mCameraHelper.setFileName(getFileName());
		}
		sensorListener.deviceStableCounter = 0;
		preview.processedFrames = 0;
	}

	/**
	 * Dispatches on the clicked view's id; the help case has no break and falls into default,
	 * which only breaks.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deposit_capture_cancel_button: // cancel button
			onCancel();
			break;
		// Handle retaking the image when hit retake
		case R.id.deposit_capture_retake_button: // retake button
			retakeImage(DepositCaptureConfig.isFrontCheckDisplayed);
			break;
		case R.id.deposit_capture_settings_button: // settings button
			clickTrail.logClicktrail(
					"depositMobileMultiCaptureOptionsSelected",
					"Bank", "multiCheckCaptureScreen");
			DialogFragment f = DepositSettingsDialogFragment.newInstance();
			// Marked as showing until onDismiss clears the flag.
			DepositCaptureConfig.isDialogShowing = true;
			f.show(getSupportFragmentManager(), "settings_dialog");
			break;
		case R.id.deposit_capture_take_photo_button: // take picture button
			// Controls are disabled before the shot; onImageCaptureSuccess or
			// onImageCaptureFailure follows.
			takePhotoButton.setEnabled(false);
			toggleActionableItems(false);
			mCameraHelper.takePhoto();
			break;
		case R.id.deposit_capture_account_numbers_button: // my account numbers button
			Intent i = new Intent(getApplicationContext(), DepositHowToSignActivity.class);
			this.startActivity(i);
			break;
		case R.id.deposit_capture_help_button: // help button
			clickTrail.logClicktrail("depositMobileMultiCaptureHelpSelected",
					"Bank", "multiCheckCaptureScreen");
			i = new Intent(getApplicationContext(), DepositHelpActivity.class);
			this.startActivity(i);
		default:
			break;
		}

	}

	/**
	 * Back behaves exactly like the cancel button, including the confirmation.
	 */
	@Override
	public void onBackPressed() {
		onCancel();
	}

	/**
	 * Passes only completed checks to the preview screen and finishes; a check with a pending back
	 * is dropped.
	 */
	private OnClickListener doneButtonListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			clickTrail
					.logClicktrail("depositMobileCaptureFinished",
							"bank",
							"multiCheckCaptureScreen");
			Intent intent = new Intent(DepositCheckCaptureActivity.this,
					DepositCheckPreviewActivity.class);
			intent.putExtra("ChecksToDisplay", checksToDisplay);
			DepositCheckCaptureActivity.this.startActivity(intent);
			DepositCheckCaptureActivity.this.finish();
		}
	};

	/**
	 * Yes opens the help screen; No only closes the dialog.
	 */
	private void showFrontFacingInstructions() {
		DialogHelper.showConfirmDialogFragment(getSupportFragmentManager(), "Dialog",
				"Would you like to view instructions on using Deposit@Mobile with a front-facing camera?", getString(R.string.generic_yes_button),
				getString(R.string.generic_no_button), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(getApplicationContext(),
								DepositHelpActivity.class);
						startActivity(i);
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Nothing to do here..
					}
				});

	}

	@Override
	public void onDismiss(boolean stateChanged) {
		DepositCaptureConfig.isDialogShowing = false;

		if (stateChanged) {
			// The current setting is compared with the stored preference before loadPrefs()
			// overwrites it. Reversing the two calls would hide the change. The camera of the new
			// setting's facing is used; a camera id of -1 means there is none, and the camera is
			// left as it is.
			if (DepositCaptureConfig.useFrontFacing != SharedPrefsHelper
					.retrieveBooleanSharedPref("deposit_use_front_facing", Boolean.valueOf(false))
					&& !DepositCaptureConfig.isFrontCameraLocked) {
				int cameraId = DeviceProperties.getCameraId(DepositCaptureConfig.useFrontFacing ? CameraInfo.CAMERA_FACING_BACK
						: CameraInfo.CAMERA_FACING_FRONT);
				if (cameraId != -1 && mCameraHelper != null) {
					mCameraHelper.setCameraId(cameraId);
				}
			}
			// After the prefs are reloaded, the flash follows the new setting and
			// initPreviewDisplay, with the helper already built, reapplies sizes and orientation.
			// Only manual mode shows the shutter button and redraws the overlay.
			DepositCaptureConfig.loadPrefs();
			mCameraHelper.setFlashMode(DepositCaptureConfig.useFlash ? Parameters.FLASH_MODE_TORCH
					: Parameters.FLASH_MODE_OFF);
			initPreviewDisplay();
			if (DepositCaptureConfig.isAutoCaptureEnabled) {
				takePhotoButton.setVisibility(View.GONE);
			} else {
				showCheckOverlayView(DepositCaptureConfig.isFrontCheckDisplayed ? CaptureOverlays.FRONT_OF_CHECK
						: CaptureOverlays.BACK_OF_CHECK);
				takePhotoButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Asks which capture mode to use. The positive button, labelled manual, stores false; the
	 * negative, labelled auto, stores true. Both call onDismiss(true) on the host, which must
	 * implement SettingsDelegate or the cast throws ClassCastException.
	 */
	public static class FirstLaunchDialogFragment extends DialogFragment {

		public static FirstLaunchDialogFragment newInstance() {
			FirstLaunchDialogFragment f = new FirstLaunchDialogFragment();
			return f;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return new AlertDialog.Builder(getActivity())
					.setMessage(getResources().getString(R.string.deposit_capture_auto_capture_question))
					.setPositiveButton(getResources().getString(R.string.deposit_capture_manual_capture_button),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									SharedPrefsHelper.writeBooleanSharedPref(
											"deposit_auto_capture_enabled", false);
									((SettingsDelegate) getActivity())
											.onDismiss(true);
								}
							})
					.setNegativeButton(getResources().getString(R.string.deposit_capture_auto_capture_button),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									SharedPrefsHelper.writeBooleanSharedPref(
											"deposit_auto_capture_enabled", true);
									((SettingsDelegate) getActivity())
											.onDismiss(true);
								}
							}).create();
		}

	}

	/**
	 * With isFront true a whole check was just completed: the last one is popped back into
	 * currentCheck, 2 done becoming 1, and its back image is deleted and retaken. With false, the
	 * pending check's front image is deleted and the front is retaken.
	 */
	@Override
	public void retakeImage(boolean isFront) {
		if (isFront) {
			currentCheck = checksToDisplay.remove(--totalChecksScanned);
			DepositCaptureConfig.isFrontCheckDisplayed = false;
			ImageCaptureUtils.deleteInternalStoragePrivate(this.currentCheck.getBackCheckImagePath());
			startNextCheckImageProcessing();
		} else {
			if (totalChecksScanned == 0) {
				retakeButton.setVisibility(View.GONE);
			}

			DepositCaptureConfig.isFrontCheckDisplayed = true;
			ImageCaptureUtils.deleteInternalStoragePrivate(this.currentCheck.getFrontCheckImagePath());
			startNextCheckImageProcessing();
		}
	}

	/**
	 * The file name comes from getFileName, which also reads the side flag, so both steps agree on
	 * the side.
	 */
	@Override
	public void storeFullImage(Bitmap bm) {
		if (DepositCaptureConfig.isFrontCheckDisplayed) {
			currentCheck.setFrontCheckImagePath(saveBitmapToStorage(bm, "BANK_DEPOSIT", "CHECK",
					totalChecksScanned, false));
		} else {
			currentCheck.setBackCheckImagePath(saveBitmapToStorage(bm, "BANK_DEPOSIT", "CHECK_BACK_",
					totalChecksScanned, false));
		}
	}

	/**
	 * Shows the captured bitmap with a pop-in; the spinner is hidden as the animation starts, and
	 * the MICR request is sent only when it ends.
	 */
	@Override
	public void showPreviewImage(final Bitmap bm) {
		previewImage.setImageBitmap(bm);
		Animation checkPopupAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.check_preview_pop_in);
		previewLayout.startAnimation(checkPopupAnim);
		previewLayout.setVisibility(View.VISIBLE);

		checkPopupAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				micrProgress.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				if (DepositCaptureConfig.isFrontCheckDisplayed) {
					checkForMicrOnCheck(bm);
				} else {
					checkForMicrOnCheck(bm);
				}
			}
		});
	}

	/**
	 * A running overlay animation is cancelled before the overlay is hidden, so the detected
	 * rectangle alone is shown.
	 */
	@Override
	public void showRealityView(int x, int y, int width, int height) {
		if (overlay.getAnimation() != null) {
			overlay.getAnimation().cancel();
		}
		if (overlay.getVisibility() != View.GONE) {
			overlay.setVisibility(View.GONE);
		}
		if (myAccountNumbersButton.getVisibility() != View.GONE) {
			myAccountNumbersButton.setVisibility(View.GONE);
		}
		if (reality.getVisibility() != View.VISIBLE) {
			reality.setVisibility(View.VISIBLE);
		}

		reality.updateRect(x, y, width, height);
		reality.invalidate();
	}

	/**
	 * The parameter shadows the overlay field, so the image view is reached as this.overlay.
	 */
	@Override
	public void showCheckOverlayView(CaptureOverlays overlay) {
		reality.setVisibility(View.GONE);
		myAccountNumbersButton.setVisibility(overlay.equals(CaptureOverlays.BACK_OF_CHECK) ? View.VISIBLE
				: View.INVISIBLE);
		this.overlay.setImageResource(overlay.getImage());
		this.overlay.setVisibility(View.VISIBLE);
	}

	/**
	 * Flips the check overlay over to show the given overlay image.
	 * 
	 * @param overlays
	 *            - overlay to show after the flip.
	 */
	public void animateOverlay(final CaptureOverlays overlays) {
		// Create AnimationSet
		AnimationSet animSet = new AnimationSet(true);

		// First half of the flip
		FlipAnimation rotateAnim = new FlipAnimation(false, false, 0);
		// The first half lasts 500 ms and accelerates; the second half is built in its end
		// callback.
		rotateAnim.setDuration(500);
		rotateAnim.setInterpolator(new AccelerateInterpolator());

		// Add animations to the set
		animSet.addAnimation(rotateAnim);

		rotateAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The image is swapped between the halves, and the second half decelerates over
				// another 500 ms.
				FlipAnimation rotateAnim = new FlipAnimation(false, true, 0);
				rotateAnim.setDuration(500);
				rotateAnim.setInterpolator(new DecelerateInterpolator());
				overlay.setImageResource(overlays.getImage());
				overlay.startAnimation(rotateAnim);
				rotateAnim.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Controls come back only after the whole flip, so nothing can be tapped
						// mid-animation.
						toggleActionableItems(true);
					}
				});
				// Sets the same image and visibility as the flip and also hides the detected
				// rectangle and sets the account-numbers button for the side.
				showCheckOverlayView(overlays);
			}
		});

		// Start the first half of the flip on the overlay
		overlay.startAnimation(rotateAnim);
	}

	/**
	 * Called once a photo is saved, before the preview image appears.
	 */
	@Override
	public void hideCheckAndReality() {
		myAccountNumbersButton.setVisibility(View.GONE);
		overlay.setVisibility(View.GONE);
		reality.setVisibility(View.GONE);

	}

	@Override
	public View getReality() {
		return this.reality;
	}

	/**
	 * Offered only when the flash is off, no light dialog is open and the device has a flash;
	 * otherwise nothing is shown. Yes turns on the torch, saves the choice and reconfigures the
	 * preview. Either answer marks the preview as adjusting and sends message 0 to a light handler
	 * after 30 * 1000 = 30000 ms.
	 */
	@Override
	public void showSurfaceTooDarkDialog() {
		if (!DepositCaptureConfig.useFlash && !preview.isShowingLightDialog) {

			if (DeviceProperties.hasCameraFlash()) {
				preview.isShowingLightDialog = true;
				DialogHelper.showConfirmDialogFragment(getSupportFragmentManager(), "Dialog",
						getString(R.string.deposit_capture_use_flash_question), getString(R.string.generic_yes_button),
						getString(R.string.generic_no_button),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								DepositCaptureConfig.useFlash = true;
								SharedPrefsHelper.writeBooleanSharedPref(
										"deposit_flash_enabled", true);
								mCameraHelper.setFlashMode(Parameters.FLASH_MODE_TORCH);
								initPreviewDisplay();
								preview.isAdjustingToLight = true;
								preview.isShowingLightDialog = false;
								LightHandlerClz lightHandler = new LightHandlerClz(preview);
								lightHandler.sendEmptyMessageDelayed(0, 30 * 1000);
							}
						},
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								preview.isShowingLightDialog = false;
								preview.isAdjustingToLight = true;
								LightHandlerClz lightHandler = new LightHandlerClz(preview);
								lightHandler.sendEmptyMessageDelayed(0, 30 * 1000);
							}
						});

			}
		}

	}

	/**
	 * OK marks the preview as adjusting and schedules the light handler in 30000 ms; Help Me sets
	 * the same two flags, logs the click and opens help with hints, without scheduling the
	 * handler.
	 */
	@Override
	public void showSurfaceTooLightDialog() {
		preview.isShowingLightDialog = true;
		new AlertDialog.Builder(this)
				.setMessage(R.string.deposit_capture_too_light_message)
				.setTitle("")
				.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						preview.isShowingLightDialog = false;
						preview.isAdjustingToLight = true;
						LightHandlerClz lightHandler = new LightHandlerClz(preview);
						lightHandler.sendEmptyMessageDelayed(0, 30 * 1000);
					}
				})
				.setPositiveButton("Help Me", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						preview.isShowingLightDialog = false;
						preview.isAdjustingToLight = true;
						clickTrail
								.logClicktrail(
										"depositMobileBackgroundTooLightHelpClicked",
										"Bank", "multiCheckCaptureScreen");
						Intent i = new Intent(getApplicationContext(), DepositHelpActivity.class);
						i.putExtra("ShowHints", "YES");
						startActivity(i);
					}
				}).create().show();
	}

	/**
	 * The first call builds the camera helper; later calls only reapply sizes. Both paths end by
	 * fixing the orientation. The camera id stays -1, the builder's own choice, unless
	 * front-facing is set or the back-camera option is on.
	 */
	private void initPreviewDisplay() {
		if (mCameraHelper == null) {
			ImageCaptureHelper.Builder builder = new ImageCaptureHelper.Builder(this, surfaceView);
			// Auto-capture saves at JPEG quality 90, manual at 60, matching the qualities
			// setCameraSizes applies.
			int quality = DepositCaptureConfig.isAutoCaptureEnabled ? 90 : 60;
			builder.setImageParameters(getFileName(), quality);
			SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			sensorListener = new DepositSensorEventListener();
			sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
			builder.addSensorListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
			if (DepositCaptureConfig.useFlash) {
				builder.enableFlash(Parameters.FLASH_MODE_TORCH);
			}
			int cameraId = -1;
			if (DepositCaptureConfig.useFrontFacing) {
				cameraId = DeviceProperties.getCameraId(CameraInfo.CAMERA_FACING_FRONT);
			} else if (isKindleFireHdxFixEnabled) {
				cameraId = DeviceProperties.getCameraId(CameraInfo.CAMERA_FACING_BACK);
			}
			if (cameraId != -1) {
				builder.setCameraId(cameraId);
			}
			builder.setCameraCaptureSurfaceHolderCallback(this);
			builder.setImageMegapixelBounds(3.2, 0.9, 3.2, 0.9);
			// The preview must exist before it is set as the builder's preview callback.
			preview = new DepositPreview(this);
			builder.setPreviewCallback(preview);
			mCameraHelper = builder.create();
			mCameraHelper.initialize();
		} else {
			setCameraSizes();
		}
		adjustPreviewOrientation();
	}

	@Override
	public void onPreviewInitializationFailure(Exception e) {
		Logger.e("Could not initialize preview - " + e.getMessage());
	}

	@Override
	public void onCameraOpenFailure(Exception e) {
		if (e != null) {
			Logger.eml("Camera failed to open - " + e.getMessage());
		}
	}

	@Override
	public void onCameraNotSupportedException(Exception e) {
		if (e != null) {
			Logger.eml("Camera not supported - " + e.getMessage());
		}
	}

	/**
	 * Re-enables the controls so the user can try again.
	 */
	@Override
	public void onAutoFocusFailure(Exception e) {
		Logger.eml("Auto focus failed on check capture.");
		Toast.makeText(getApplicationContext(),
				"Auto-Focus failed. Please try capturing the check image again.",
				android.widget.Toast.LENGTH_LONG).show();
		toggleActionableItems(true);
	}

	@Override
	public void onBeginImageCompression() {
		this.micrProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * Reads the saved photo back, decoded at 1/factor per side: a 2560 x 1920 file with factor 2
	 * becomes 1280 x 960, which is not wider than the default 1280 and so is sent unscaled. In
	 * manual mode this reduced bitmap is also what storeFullImage saves. The helper is then
	 * reinitialized for the next shot.
	 */
	@Override
	public void onImageCaptureSuccess(int finalWidth, int finalHeight) {
		micrProgress.setVisibility(View.GONE);
		hideCheckAndReality();
		Options opts = new Options();
		int reductionFactor = Integer.parseInt(getFactor);
		opts.inSampleSize = reductionFactor;
		Bitmap previewImage = ImageCaptureUtils.readInternalStoragePrivate(mCameraHelper.getFileName(), opts);
		showPreviewImage(previewImage);
		mCameraHelper.reinitialize();
	}

	@Override
	public void onImageCaptureFailure(Exception e) {
		micrProgress.setVisibility(View.GONE);
		Logger.eml("Error capturing image", e);
		takePhotoButton.setEnabled(true);
		Toast.makeText(getApplicationContext(), "Capture failed, please try again",
				Toast.LENGTH_LONG).show();
	}

	/**
	 * The helper is resumed only once a surface exists, since isCameraInitialized is set only by
	 * onSurfaceCreated.
	 */
	@Override
	public void onResume() {
		if (mCameraHelper != null) {
			if (isCameraInitialized) {
				mCameraHelper.onResume();
			}
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		if (mCameraHelper != null) {
			mCameraHelper.onPause();
		}
		super.onPause();
	}

	/**
	 * Releases the camera helper and stops accelerometer updates registered in initPreviewDisplay.
	 */
	@Override
	protected void onDestroy() {
		Logger.i("OnDestroy was called...");
		if (mCameraHelper != null) {
			mCameraHelper.unload();
		}
		if (this.sensorListener != null) {
			SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			sensorManager.unregisterListener(this.sensorListener);
		}
		super.onDestroy();
	}

	/**
	 * Records the manual-mode picture and preview sizes and applies them. Ratios are height over
	 * width: a 1920 x 1080 preview (0.5625, 2,073,600 pixels) against a 1600 x 1200 picture (0.75,
	 * 1,920,000 pixels) triggers replacement with the largest sizes.
	 */
	@Override
	public void onSurfaceCreated() {
		isCameraInitialized = true;
		if (mCameraHelper != null) {
			Size pictureSize = mCameraHelper.mCamera.getParameters().getPictureSize();
			Size previewSize = mCameraHelper.mCamera.getParameters().getPreviewSize();

			double previewAspectRatio = (double) previewSize.height / (double) previewSize.width;
			double pictureAspectRatio = (double) pictureSize.height / (double) pictureSize.width;
			double previewPixels = (double) previewSize.height * previewSize.width;
			double picturePixels = (double) pictureSize.height * pictureSize.width;

			// Kindle Fire HDX workaround
			if (previewAspectRatio < pictureAspectRatio && previewPixels > picturePixels
					&& mCameraHelper.mCamera != null && isManualResizeImageEnabled) {
				pictureSize = DepositUtils.getLargestPictureSize(mCameraHelper.mCamera);
				previewSize = DepositUtils.getLargestPreviewSize(mCameraHelper.mCamera, pictureSize);
			}
			this.manualSizes = new Size[] { pictureSize, previewSize };

			setCameraSizes();
			adjustPreviewOrientation();
		} else {
			Logger.e("D@M getParams could not be set");
		}
	}

	/**
	 * Auto sizing is chosen from the stored preference, or by front-facing use, not from the
	 * current auto-capture flag. Auto sizes are computed once and cached. If applying them throws,
	 * the manual sizes, or else the picture size for both, are used at quality 60.
	 */
	public void setCameraSizes() {
		if (SharedPrefsHelper.retrieveBooleanSharedPref("deposit_auto_capture_enabled",
				Boolean.valueOf(false))
				|| DepositCaptureConfig.useFrontFacing) {
			Logger.i("setting up camera sizes for auto mode...");
			if (mCameraHelper.mCamera != null && autoCaptureSizes == null) {
				autoCaptureSizes = DepositUtils.getCameraSizes(mCameraHelper.mCamera);
			}
			if (autoCaptureSizes != null) {
				try {
					mCameraHelper.setCameraSizes(autoCaptureSizes[0], autoCaptureSizes[1]);
					mCameraHelper.setQuality(90);
					mCameraHelper.restartPreview();
				} catch (Exception e) {
					if (manualSizes != null) {
						mCameraHelper.setCameraSizes(manualSizes[0], manualSizes[1]);
						mCameraHelper.setQuality(60);
						mCameraHelper.restartPreview();
					} else {
						mCameraHelper.setCameraSizes(
								mCameraHelper.mCamera.getParameters().getPictureSize(),
								mCameraHelper.mCamera.getParameters().getPictureSize());
						mCameraHelper.setQuality(60);
						mCameraHelper.restartPreview();
					}
				}
			}
		} else {
			// Without recorded manual sizes the camera keeps its current sizes, but quality and
			// preview restart still apply.
			Logger.i("settings up manual mode...");
			if (manualSizes != null) {
				mCameraHelper.setCameraSizes(manualSizes[0], manualSizes[1]);
			}
			mCameraHelper.setQuality(60);
			mCameraHelper.restartPreview();
		}
	}

	/**
	 * When the device reports a 180-degree offset, the preview is turned; manual mode also sets
	 * the camera's picture rotation so the saved photo matches.
	 */
	private void adjustPreviewOrientation() {
		// Kindle Fire HDX workaround
		if (isKindleFireHdxFixEnabled && mCameraHelper.mCamera != null
				&& DeviceProperties.isRotationOffBy180()) {
			mCameraHelper.mCamera.setDisplayOrientation(180);
			if (!DepositCaptureConfig.isAutoCaptureEnabled) {
				Parameters p = mCameraHelper.mCamera.getParameters();
				p.setRotation(180);
				mCameraHelper.mCamera.setParameters(p);
			}
		}
	}

	/**
	 * Builds a short description of the capture setup for the failure log, for example "Front,
	 * AutoCapture, ACRes=1920x1080, ACRatio=0.56". 1080/1920 is 0.5625, times 100 rounds to 56,
	 * then divided by 100 gives 0.56. Each size section appears only when both entries of its
	 * array are non-null.
	 */
	private String buildLog() {
		String log = "";
		String logIsFront;
		String logAutoCaptureResolution;
		String logAutoCaptureRatio;
		String logManualCaptureResolution;
		String logManualCaptureRatio;
		if (DepositCaptureConfig.isFrontCheckDisplayed) {
			logIsFront = "Front";
		} else {
			logIsFront = "Back";
		}
		String logIsAuto;
		if (DepositCaptureConfig.isAutoCaptureEnabled) {
			logIsAuto = "AutoCapture";
		} else {
			logIsAuto = "ManualCapture";
		}

		String s = logIsFront + ", " + logIsAuto;
		log += s;

		if (autoCaptureSizes != null && autoCaptureSizes[0] != null && autoCaptureSizes[1] != null) {
			logAutoCaptureResolution = "ACRes="
					+ String.valueOf(autoCaptureSizes[0].width) + "x"
					+ String.valueOf(autoCaptureSizes[0].height);
			logAutoCaptureRatio = "ACRatio="
					+ String.valueOf(Math.round((double) autoCaptureSizes[0].height
							/ autoCaptureSizes[0].width * 100) / 100.0);
			log += ", " + logAutoCaptureResolution + ", " + logAutoCaptureRatio;
		}

		if (manualSizes != null && manualSizes[0] != null && manualSizes[1] != null) {
			logManualCaptureResolution = "MCRes=" + String.valueOf(manualSizes[0].width) + "x"
					+ String.valueOf(manualSizes[0].height);
			logManualCaptureRatio = "MCRatio="
					+ String.valueOf(Math.round((double) manualSizes[0].height
							/ manualSizes[0].width * 100) / 100.0);
			log += ", " + logManualCaptureResolution
					+ ", " + logManualCaptureRatio;
		}

		return log;
	}
}
