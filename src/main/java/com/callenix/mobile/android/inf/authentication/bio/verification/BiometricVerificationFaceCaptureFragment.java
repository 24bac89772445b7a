/*
 * Runs the face step of biometric quick-logon verification inside a fragment. It opens a camera
 * preview, waits two seconds, then feeds preview frames to a blink detector while a self-reposting
 * runnable updates a cue text every 200 ms. When the capture helper reports a captured image,
 * preview and cue updates stop. One second later the picture is saved, its path is handed to the
 * verification coordinator singleton, and FACE verification is invoked with this fragment as
 * listener. Success finishes the activity, or first opens a feedback web page; failure either
 * shows a dialog that disables quick logon or restarts capture after three seconds. onStop and
 * onDestroyView release the camera and stop the cue runnable, and onStart reopens the camera only
 * when onStop had released an open one.
 */
package com.callenix.mobile.android.inf.authentication.bio.verification;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.authentication.bio.BiometricOpinionlabWebActivity;
import com.callenix.mobile.android.inf.authentication.bio.IBiometricAuthenticationListener;
import com.callenix.mobile.android.inf.authentication.bio.facecapture.CameraCaptureCallback;
import com.callenix.mobile.android.inf.authentication.bio.facecapture.ImageCaptureHelper;
import com.callenix.mobile.android.inf.authentication.bio.facecapture.SurfaceHolderCallback;
import com.callenix.mobile.android.inf.authentication.bio.util.BiometricBlinkDetector;
import com.callenix.mobile.android.inf.authentication.bio.util.BiometricConstants;
import com.callenix.mobile.android.inf.authentication.bio.util.BiometricFaceCaptureConfig;
import com.callenix.mobile.android.inf.authentication.bio.util.BiometricSurfaceHolderCallback;
import com.callenix.mobile.android.inf.authentication.bio.util.BiometricUtil;
import com.callenix.mobile.android.inf.authentication.bio.util.ImageCapture;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonToken;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonType;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonUserPreferenceManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

import java.util.Date;

/**
 * Receives camera, surface and verification callbacks through the implemented interfaces. The
 * fragment registers itself with the capture helper builder, the surface holder callback and the
 * verification coordinator, so those objects call back into the methods below.
 */
public class BiometricVerificationFaceCaptureFragment extends Fragment implements IBiometricAuthenticationListener,
		CameraCaptureCallback, SurfaceHolderCallback.CameraCaptureSurfaceHolderCallback, BiometricSurfaceHolderCallback.CameraCaptureSurfaceHolderCallback
{   
	/** Surface showing the camera preview. */
	private SurfaceView			surfaceView;
	
	/** Info for capturing an image. */
	private ImageCaptureHelper	imageCaptureHelper;

	/** Views for user instructions and progress. */
	private TextView			faceCaptureHelpTxt;
	private ProgressBar			faceCaptureProgressBar;
	private TextView			faceCaptureProgressTxt;
	private TextView			faceVerificationFailureTxt;
	private LinearLayout		faceVerificationProgressLayout;
	
	/**
	 * Shown together with the verification progress layout while the captured picture is being
	 * verified.
	 */
	private View				faceVerificationOverlay;

	/** Camera sizes for automatic capture. */
	private Camera.Size[]		autoCaptureSizes;
	
	/** Layout holding the camera controls. */
	private RelativeLayout		cameraOverlayLayout;
	
	/** Root view inflated for this fragment. */
	private View				rootView;

	/** Interval in milliseconds between runs of the cue text toggle. */
	private final int			postDelayedInterval	= 200;

	boolean						isFaceDetected		= false;

	/** Set when preview frames should be passed to blink detection. */
	boolean						readyToDetectFace	= false;
	
	boolean 					readyToCaptureImage = false;

	/**
	 * Installed on the capture helper; it drops every frame until readyToDetectFace is set,
	 * because bioBlinkDetector is only created in initiateLivenessDetection.
	 */
	private Camera.PreviewCallback preview				= null;

	/**
	 * Created together with the capture helper; it is given the screen size and is later passed to
	 * each new blink detector.
	 */
	private BiometricSurfaceHolderCallback	biometricSurfaceHolder	= null;
	
	private AuthenticationManager	authenticationManager			= AuthenticationManager.getInstance();

	/**
	 * Milliseconds from faceCaptureStartTime to faceCaptureEndTime, logged through the blink
	 * detector; it stays 0 when capture is cancelled before an image is taken.
	 */
	private float faceCaptureDuration = 0.0f;
	/** Timestamps to measure duration of face capture. */
	private Date faceCaptureStartTime = null;
	/**
	 * Set on every onStart, so the total capture duration counts from the fragment becoming
	 * visible rather than from preview start.
	 */
	private Date faceCaptureEntryTime;
	private Date faceCaptureEndTime = null;
	
	/** Daon SDK blink detection. */
	private BiometricBlinkDetector bioBlinkDetector = null;
	/**
	 * Set to a non-null text by doDelay; startAutomaticFaceCapture checks it for null to log
	 * whether the delayed start was scheduled.
	 */
	private String waitToStartBlinkDetection;
	/**
	 * Reposts itself on faceCaptureHelpTxt, so every path that ends capture must remove this same
	 * instance from that view.
	 */
	private Runnable toggleTextThread;
	/** Timer that restarts capture after a retryable verification failure. */
	private CountDownTimer retryTimer;
	/** Set when onStop released an open camera, so that onStart opens it again. */
	private boolean reopenCameraOnStart;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Logger.d("verificationFace onCreateView");
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.qlogon_biometric_face_capture_activity, container, false);

		initControls(rootView);

		initPreviewDisplay();

		// initPreviewDisplay leaves the helper null when no front camera exists, and capture only
		// starts when a helper was built.
		if (imageCaptureHelper != null) {
			startAutomaticFaceCapture();
		}
		
		return rootView;
	}
	
	@Override
	public void onDestroyView()
	{
		Logger.d("verificationFace onDestroyView");
		super.onDestroyView();
		// Cancels a pending retry so its onFinish cannot restart capture on views that are being
		// torn down.
		if (retryTimer != null) {
			retryTimer.cancel();
		}
		releaseCurrentCamera();
		// The cue runnable reposts itself every 200 ms and keeps running until it is removed here.
		faceCaptureHelpTxt.removeCallbacks(toggleTextThread);
		BiometricUtil.unbindDrawables(rootView);
	}
	
	@Override
	public void onStop() {
		Logger.d("verificationFace onStop");
		super.onStop();
		// Records whether a camera was open before releasing it, so only a stop during an active
		// capture restarts capture on the next onStart.
		reopenCameraOnStart = imageCaptureHelper != null && imageCaptureHelper.getCamera() != null;
		releaseCurrentCamera();
		faceCaptureHelpTxt.removeCallbacks(toggleTextThread);
	}
	
	@Override
	public void onStart() {
		Logger.d("verificationFace onStop");
		super.onStart();
		// On the first start reopenCameraOnStart is still false, so the capture begun in
		// onCreateView is not started a second time.
		faceCaptureEntryTime = new Date();
		if (reopenCameraOnStart) {
			restartAutomaticFaceCapture();
		}
	}

	private void initControls(View view) {

		/** Controls and their respective dimens are defined in the layout xml, see definitions there. */
		cameraOverlayLayout = (RelativeLayout) view.findViewById(R.id.qlogon_camera_control);

		surfaceView = (SurfaceView) view.findViewById(R.id.cropping_surface_view);
		
		faceCaptureHelpTxt = (TextView) view.findViewById(R.id.capture_help_txt);
		faceCaptureProgressTxt = (TextView) view.findViewById(R.id.capture_progress_txt);
		faceCaptureProgressBar = (ProgressBar) view.findViewById(R.id.capture_progress_bar);

		faceCaptureProgressBar.setMinimumWidth(faceCaptureProgressTxt.getWidth());

		// Created once per view; the same instance is both posted and removed, which
		// removeCallbacks needs in order to match it.
		toggleTextThread = getToggleCueTextThread();

		faceVerificationFailureTxt = (TextView) view.findViewById(R.id.qlogon_face_verification_failure_txt);
		faceVerificationProgressLayout = (LinearLayout) view.findViewById(R.id.qlogon_verify_progress_layout);
		faceVerificationOverlay = view.findViewById(R.id.qlogon_capture_review_overlay);

		Button notMeButton = (Button) view.findViewById(R.id.qlogon_not_you_txt);
		// Fills the not-you label with the token's display name, or "Me" when no quick-logon token
		// exists.
		notMeButton.setText(String.format(getResources().getString(R.string.qlogon_not_you), getMemberName()));
		notMeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports to the authentication manager that the user declined, then closes the
				// hosting activity without verifying.
				authenticationManager.indecisionAuthenticationRequests();
				getActivity().finish();
			}
		});
	}

	/**
	 * Shows an error alert whose button ends the flow: it finishes the activity, reports the
	 * indecision to the authentication manager, and has the coordinator disable quick logon with
	 * the given code and message.
	 */
	private void displayDialog(final int responseCode, final String displayMessage) {
		DialogHelper
				.showAlertDialog(getActivity(),
						BaseApplicationSession.getInstance().getString(R.string.qlogon_error_msg_label), displayMessage,
						android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								getActivity().finish();
								authenticationManager.indecisionAuthenticationRequests();
								BiometricVerificationCoordinator.getInstance().disableQuickLogon(responseCode, displayMessage);
							}
						}, false);
	}

	private void initPreviewDisplay()
	{
		Logger.i("inside initPreviewDisplay");
		// The helper is built only once per fragment instance; later calls, such as from
		// restartAutomaticFaceCapture, only reopen its camera if it was released.
		if (imageCaptureHelper == null)
		{
			ImageCaptureHelper.Builder builder = new ImageCaptureHelper.Builder(this, surfaceView);
			int quality = 90;
			builder.setImageParameters("IMG_faceRecording.jpg", quality);

			// When front-facing capture is configured, a device without a front camera (id -1)
			// cancels and returns early, which leaves imageCaptureHelper null and skips
			// setCameraSizes.
			if (BiometricFaceCaptureConfig.useFrontFacing)
			{
				int cameraId = DeviceProperties.getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
				Logger.d("Camera ID: " + cameraId);
				if (cameraId != -1)
				{
					builder.setCameraId(cameraId);
				}
				else
				{
					Logger.eml("No Front facing camera found ");
					Toast.makeText(getActivity(), "No front facing camera found. Exiting", Toast.LENGTH_LONG).show();
					onCancel();
					return;
				}
			}

			builder.setCameraCaptureSurfaceHolderCallback(this);
			builder.setImageMegapixelBounds(3.2, 0.9, 3.2, 0.9);
			
			preview = new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera cam) {
					if (readyToDetectFace) {
						bioBlinkDetector.processImage(data);
					}
				}				
			};
			
			builder.setPreviewCallback(preview);

			imageCaptureHelper = builder.create();
			
			imageCaptureHelper.setActivity(this.getActivity());

			// The surface holder callback needs the created helper, so it is built after create()
			// and then handed to the builder before initialize() runs.
			biometricSurfaceHolder = new BiometricSurfaceHolderCallback(this, imageCaptureHelper);
			biometricSurfaceHolder.setCameraCaptureSurfaceHolderCallback(this);
			builder.setSurfaceHolderCallback(biometricSurfaceHolder);

			// Index 0 is the width and index 1 the height, as the log line reads them.
			int[] dimensions = BiometricUtil.getScreenDimensions(getActivity());
			Logger.d("Screen dimensions: width x height: " + dimensions[0] + " x " + dimensions[1]);
			biometricSurfaceHolder.setScreenWidth(dimensions[0]);
			biometricSurfaceHolder.setScreenHeight(dimensions[1]);

			imageCaptureHelper.initialize();
		}

		// Reopens a camera released through releaseCurrentCamera. If reopening throws, the flow is
		// cancelled, but setCameraSizes still runs and only reads sizes if a camera is open.
		if(imageCaptureHelper.getCamera() == null){
			try {
				imageCaptureHelper.restartCamera();
			} catch (Exception e) {
				Logger.e("verificationFace, Camera is already open. Cannot continue with verification", e);
				onCancel();
			}
		}

		setCameraSizes();
	}

	/**
	 * Only releases the camera through the helper's onPause.
	 */
	public void onRealTimeSwitch()
	{
		releaseCurrentCamera();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
	    Logger.i("Returned from Webview opinion lab activity");

	    // Request code 3 is the code onSuccess uses to open the feedback web activity; returning
	    // from it finishes the hosting activity whatever the result code.
	    switch (requestCode)
		{
		case 3:
		{
			Logger.i("Returned from the Webview. Finishing this activity...");
			getActivity().finish();
			break;
		}
		}
	}
	
	public void setCameraSizes()
	{
		// Sizes are read when the auto-capture preference is set (true if never stored) or
		// front-facing capture is configured. autoCaptureSizes is cached and never cleared, so
		// sizes are read from the first open camera only.
		if (SharedPrefsHelper.retrieveBooleanSharedPref("biometric_auto_capture_enabled", Boolean.valueOf(true)) || BiometricFaceCaptureConfig.useFrontFacing)
		{
			Logger.i("setting up camera sizes for auto mode...");
			if ( (imageCaptureHelper.getCamera() != null) && (autoCaptureSizes == null) )
			{
				autoCaptureSizes = BiometricUtil.getCameraSizes(imageCaptureHelper.getCamera());
			}
		}
	}
	@Override
	public void onSurfaceCreated() {
		Logger.i("verificationFace, onSurfaceCreated.");

		// Reads camera sizes again once the surface exists, in case the camera was not open when
		// initPreviewDisplay ran.
		setCameraSizes();
	}

	@Override
	public void onPreviewInitializationFailure(Exception e) {
		Logger.e("Could not initialize preview.", e);
	}

	/**
	 * Camera failures are only logged here; the views are not changed and no retry is started.
	 */
	@Override
	public void onCameraOpenFailure(Exception e) {
		Logger.eml("Camera failed to open.", e);
	}
	

	@Override
	public void onCameraNotSupportedException(Exception e) {
		Logger.eml("Camera not supported.", e);
	}

	@Override
	public void onAutoFocusFailure(Exception e) {
		Logger.e("Auto focus failed on Biometric face capture.", e);
	}

	@Override
	public void onBeginImageCompression() {
		Logger.i("Image compresion has started.");
	}
	
	@Override
	public void onImageCaptureSuccess(int finalWidth, int finalHeight) {
		// Stops the cue runnable first so it cannot make the hidden help text visible again.
		faceCaptureHelpTxt.removeCallbacks(toggleTextThread);
		faceCaptureHelpTxt.setBackgroundColor(getResources().getColor(R.color.qlogon_dull_green));
		faceCaptureHelpTxt.setVisibility(View.INVISIBLE);
		
		Logger.i("Saving captured image...");
		
		faceCaptureEndTime = new Date();
		
		// For example, a start at 12.000 s and an end at 19.500 s gives 7500.
		faceCaptureDuration = BiometricUtil.getDurationInMilliSeconds(faceCaptureStartTime, faceCaptureEndTime);
		
		bioBlinkDetector.logFaceCaptureEML(faceCaptureDuration, null);
		// stop preview before making changes
		if (imageCaptureHelper != null && imageCaptureHelper.getCamera() != null) {
			imageCaptureHelper.getCamera().stopPreview();
		}
		
		// Clearing the flag keeps any later frames from reaching the blink detector while the
		// picture is submitted.
		readyToDetectFace = false;
		this.submitFaceCapture();
	}

	@Override
	public void onImageCaptureFailure(Exception e) {
		Logger.e("Error capturing image", e);
		// On a failed capture the preview is restarted so detection can go on; readyToDetectFace
		// keeps its value.
		if (imageCaptureHelper != null && imageCaptureHelper.getCamera() != null) {
			imageCaptureHelper.getCamera().startPreview();
		}
	}


	private void onCancel() {
		Logger.i("Cancel invoked");
		// Keeps an end time already set by a successful capture.
		if(faceCaptureEndTime == null) {
			faceCaptureEndTime = new Date();
		}
		// The detector is still null when cancelling before liveness detection began, as on a
		// missing front camera.
		if(bioBlinkDetector != null) {
			bioBlinkDetector.logFaceCaptureEML(faceCaptureDuration, "cancelled");
		}
		releaseCurrentCamera();
		getActivity().setResult(Activity.RESULT_CANCELED);
	}
	
	private void releaseCurrentCamera() {
		if (imageCaptureHelper != null) {
			imageCaptureHelper.onPause();
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps the overlay's space in the layout.
	 */
	private void toggleCameraControlDisplay(boolean isVisible) {
		if (isVisible) {
			cameraOverlayLayout.setVisibility(View.VISIBLE);
		} else {
			cameraOverlayLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The timer is used only for its onFinish, and its 1000 ms ticks do nothing, so a delay of
	 * 2000 starts liveness detection about two seconds later.
	 */
	private void doDelay(int delay) {
		Logger.i("This is REQUIRED to start blink detection.");
		waitToStartBlinkDetection = "starting...";
		new CountDownTimer(delay, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				initiateLivenessDetection();
			}
		}.start();
	}

	private void initiateLivenessDetection() {
		// If the camera was released during the delay, detection is not started and the flag stays
		// off.
		if (imageCaptureHelper.getCamera() != null) {
			this.initializeSDKUtil();
			readyToDetectFace = true;
			// The first cue update comes 250 ms after detection starts; later ones follow every
			// postDelayedInterval.
			faceCaptureHelpTxt.postDelayed(toggleTextThread, 250);
			readyToDetectFace = true;
		} else {
			Logger.e(("mCamera was null.  Did not initialize Daon Blink SDK."));
			readyToDetectFace = false;
		}
	}
	
	public void startAutomaticFaceCapture() {
		surfaceView.setBackgroundColor(Color.TRANSPARENT);
		
		this.toggleCameraControlDisplay(true);
		
		// Frames are ignored until the delayed liveness start sets the flag again.
		readyToDetectFace = false;

		Logger.i("Starting preview");

		Logger.d("SurfaceView height: " + surfaceView.getHeight() + ", SurfaveView width: "
				+ surfaceView.getWidth());
		
		// Capture starts only with an open camera; otherwise nothing is scheduled and an error is
		// logged.
		if (imageCaptureHelper.getCamera() != null) {
			Logger.d("Camera height: " + imageCaptureHelper.getCamera().getParameters().getPictureSize().height );
			Logger.d("Camera width: " + imageCaptureHelper.getCamera().getParameters().getPictureSize().width );
					
			imageCaptureHelper.restartCamera();
			
			// The start time is taken before the two-second delay, so faceCaptureDuration includes
			// that delay.
			faceCaptureStartTime = new Date();
			Logger.i("Preview started at: " + faceCaptureStartTime);
			
			doDelay(2000);
			if(waitToStartBlinkDetection == null)
			{
				Logger.e("Have not started blink detection by doDelay()!"); 
			}
		} else {
			Logger.e("mCameraHelper.mCamera was null, camera potentially already loaded somewhere else!");
		}
		
	}
	
	public void restartAutomaticFaceCapture() {
		this.toggleCameraControlDisplay(true);

		Logger.i("Starting preview");

		// Reopens a released camera on the existing helper; a null helper here means no front
		// camera was found, and the restart stops.
		initPreviewDisplay();
		if (imageCaptureHelper == null) {
			return;
		}

		this.restartPreview();
		
		doDelay(2000);
		// The start time is taken right after scheduling the two-second delay, so the measured
		// duration includes it.
		faceCaptureStartTime = new Date();
	}
	
	private void restartPreview() {
		// Re-registers the helper's preview callback before starting preview, so frames reach the
		// blink detector once readyToDetectFace is set again.
		if (imageCaptureHelper.getCamera() != null
				&& imageCaptureHelper.getPreviewCallback() != null) {
			imageCaptureHelper.getCamera().setPreviewCallback(imageCaptureHelper.getPreviewCallback());
		}
		if (imageCaptureHelper.getCamera() != null) {
			imageCaptureHelper.getCamera().startPreview();
		}
	}
	
	private void submitFaceCapture() {
		
		Logger.i("Inside submitFaceCapture");
		// A single 1000 ms timer defers saving and verification by one second; only onFinish does
		// work.
		new CountDownTimer(1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				// Shows the verification overlay and hides the capture progress views while
				// verification runs.
				toggleVerificationProgressView(true);
				
				Logger.i("Saving image...");
				
				ImageCapture.savePicture(imageCaptureHelper.getFileName(), new ImageCapture.Compression(), new ImageCapture.Rotation());
				
				// Counts from onStart's entry time rather than from preview start. For example, an
				// entry at 10.0 s and an end at 17.5 s gives 7500.
				long totalFaceCaptureDuration = BiometricUtil.getDurationInMilliSeconds(faceCaptureEntryTime, faceCaptureEndTime);
				Throwable t = BiometricUtil.genEmlException("verification",
                    "FACE_CAPTURE_DURATION", "responseTime="+totalFaceCaptureDuration,
                    this.getClass().toString(), "onFinish");
				Logger.eml("800000", null, t);
				
				BiometricVerificationCoordinator verificationCoordinator = BiometricVerificationCoordinator.getInstance();
		        
				// The coordinator gets an absolute path: the app's files directory, a slash, and
				// the helper's file name.
				verificationCoordinator.setFilePathToFaceCapture(BaseApplicationSession.getInstance()
						                                         .getApplicationContext().getFilesDir().getPath()+"/"+
						                                         imageCaptureHelper.getFileName()); 
				
			    // Registering this fragment before invoking verification routes the result back to
			    // it.
			    verificationCoordinator.setAuthenticationListener(BiometricVerificationFaceCaptureFragment.this);
			    verificationCoordinator.invokeVerification(QuickLogonType.FACE);			    															
			}
		}.start();
	}
	
	private void initializeSDKUtil() {
		Logger.i("inside initializeSDKUtil");
		// A new detector is created on every liveness start, so each retry begins with freshly
		// reset EML parameters.
		bioBlinkDetector = new BiometricBlinkDetector(biometricSurfaceHolder, imageCaptureHelper);
		bioBlinkDetector.resetEmlParameters("used", "verification");
		bioBlinkDetector.initializeBlinkDetection(getActivity());
	}
	
	private Runnable getToggleCueTextThread() {
		return new Runnable() {
			@Override
			public void run() {
				// The cue text only changes while detection runs; the runnable still reposts
				// itself either way.
				if ((bioBlinkDetector != null)
						&& (bioBlinkDetector.isBlinkDetectionRunning())) {
					Rect faceRect = bioBlinkDetector.getRect();
					if (faceRect != null) {
						// An all-zero rectangle counts as no face found; any other rectangle
						// without a blink yet asks the user to blink. Once a blink is detected,
						// the text is left as it is.
						boolean resetText = ((faceRect.left == 0)
								& (faceRect.right == 0) & (faceRect.top == 0) & (faceRect.bottom == 0));
						if (resetText) {
							faceCaptureHelpTxt.setText("Could not find face.");
							faceCaptureHelpTxt.setBackgroundColor(getResources()
									.getColor(R.color.qlogon_dull_orange));
							faceCaptureHelpTxt.setVisibility(View.VISIBLE);
						} else {
							if (!bioBlinkDetector.isBlinkDetected()) {
								faceCaptureHelpTxt.setText("Please Blink.");
								faceCaptureHelpTxt.setBackgroundColor(getResources()
										.getColor(R.color.qlogon_dull_green));
								faceCaptureHelpTxt.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				
				faceCaptureHelpTxt.postDelayed(this, postDelayedInterval);
			}
		};
	}
	
	/**
	 * true shows the verification overlay and hides capture progress; false hides the overlay and
	 * failure text but does not restore capture progress, which the retry timer does.
	 */
	private void toggleVerificationProgressView(boolean bEnabled)
	{
		if (bEnabled)
		{
			faceVerificationProgressLayout.setVisibility(View.VISIBLE);
			faceVerificationOverlay.setVisibility(View.VISIBLE);
			faceCaptureProgressBar.setVisibility(View.INVISIBLE);
			faceCaptureProgressTxt.setVisibility(View.INVISIBLE);
		} else {
			faceVerificationFailureTxt.setVisibility(View.INVISIBLE);
			faceVerificationProgressLayout.setVisibility(View.INVISIBLE);
			faceVerificationOverlay.setVisibility(View.INVISIBLE);
		}
	}
	
	public String getMemberName() {
		String memberName = "Me";
		QuickLogonToken token = authenticationManager.getQuickLogonToken();
		if (token != null) {
			memberName = token.getDisplayName();
		}
		return memberName;
	}

	@Override
	public void onSuccess() {
		Logger.i("Verification was successful!!!");
		toggleVerificationProgressView(false);
		
		Logger.eml("description= process_name=EntBiometricAuth eventType=FACE_PASSED targetEnv="
				+ BiometricUtil.getEnvironment());

		// On the first verification, the feedback page opens with request code 3 and the flag is
		// cleared, so the activity is finished only when onActivityResult sees that code.
		if (BiometricUtil.isFirstBiometricVerification()) {
			Intent webViewIntent = new Intent(BaseApplicationSession.getInstance(), BiometricOpinionlabWebActivity.class);
			webViewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			webViewIntent.putExtra("WEB_ACTIVITY_URL", this.getString(R.string.pft_cards_opinionlabQuickLogon_url));
			
	    	startActivityForResult(webViewIntent, 3);
	    	
	    	BiometricUtil.setIsFirstBiometricVerification(false);
	    } else {
	    	// getActivity() is null once the fragment is detached, and finish is skipped then.
	    	if(getActivity() != null) {
	    		getActivity().finish();
	    	}
	    }
	}

	@Override
	public void onFailure(int responseCode, String displayMessage) {
		Logger.i("Verification failure!!!");
		// The failure text is set and shown before the next step is chosen, so it stays visible
		// during the dialog or the three-second retry wait.
		faceVerificationFailureTxt.setText(displayMessage);
		
		toggleVerificationProgressView(false);
		
		faceVerificationFailureTxt.setVisibility(View.VISIBLE);
		faceVerificationFailureTxt.bringToFront();
		
		Logger.eml("description= process_name=EntBiometricAuth eventType=FACE_FAILED targetEnv="
				+ BiometricUtil.getEnvironment());

		final int maxFailureAttempts = 3;
	    // Response codes in the popup set end the flow with a dialog regardless of attempt count.
	    // Otherwise, three or more stored attempts count as a soft lock: quick-logon preferences
	    // are cleared and the soft-lock message is shown. For example, two attempts with a
	    // non-popup code lead to a retry.
	    if (BiometricConstants.BIO_AUTH_RESPONSE_CODES_FOR_POPUP.contains(responseCode))
	    {
	    	displayDialog(responseCode, displayMessage);
	    } else if (QuickLogonUserPreferenceManager.getInstance().getQuickLogonAttempts() >= maxFailureAttempts) {
            Logger.d("inside softlock display");
            QuickLogonUserPreferenceManager.getInstance().clearQuickLogonSharedPrefs();
             displayDialog(responseCode, BaseApplicationSession.getInstance().
					 getString(R.string.qlogon_softlock_error_msg_label));
        } else {
			// The camera is released during the wait, and restartAutomaticFaceCapture reopens it
			// through initPreviewDisplay.
			releaseCurrentCamera();
			
			// Kept in a field so onDestroyView can cancel it.
			retryTimer = new CountDownTimer(3000, 1000)
			{
				@Override
				public void onTick(long millisUntilFinished)
				{
				}
		
				@Override
				public void onFinish()
				{
					// Restores the capture views hidden by onImageCaptureSuccess and
					// toggleVerificationProgressView before restarting.
					faceVerificationFailureTxt.setVisibility(View.INVISIBLE);				
					faceCaptureProgressBar.setVisibility(View.VISIBLE);
					faceCaptureProgressTxt.setVisibility(View.VISIBLE);
					faceCaptureHelpTxt.setVisibility(View.VISIBLE);
					restartAutomaticFaceCapture();
				}
			}.start();
		}
	}
}
