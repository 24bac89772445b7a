/*
 * Runs the face re-capture step of a biometric enrollment update. It opens the front camera
 * through an ImageCaptureHelper and starts the preview. After a one-second delay it starts blink
 * detection on preview frames, while a runnable that re-posts itself shows face and blink cues.
 * When the helper reports a successful capture, the preview stops; after a further second the
 * picture is saved, its path goes to the shared BiometricEnrollmentCoordinator, and Retake/Accept
 * controls appear. Accept registers this fragment as the coordinator's listener and submits a FACE
 * update, whose callbacks either finish the activity or show failure UI.
 */
package com.callenix.mobile.android.inf.authentication.bio.enrollment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.callenix.mobile.android.inf.authentication.bio.IUpdateEnrollmentListener;
import com.callenix.mobile.android.inf.authentication.bio.facecapture.CameraCaptureCallback;
import com.callenix.mobile.android.inf.authentication.bio.facecapture.ImageCaptureHelper;
import com.callenix.mobile.android.inf.authentication.bio.facecapture.SurfaceHolderCallback;
import com.callenix.mobile.android.inf.authentication.bio.util.BiometricBlinkDetector;
import com.callenix.mobile.android.inf.authentication.bio.util.BiometricFaceCaptureConfig;
import com.callenix.mobile.android.inf.authentication.bio.util.BiometricSurfaceHolderCallback;
import com.callenix.mobile.android.inf.authentication.bio.util.BiometricUtil;
import com.callenix.mobile.android.inf.authentication.bio.util.ImageCapture;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonType;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

import java.util.Date;

/**
 * This class is responsible for displaying the camera controls when updating the
 * face biometric information.
 * 
 */
public class BiometricEnrollmentUpdateFaceFragment extends Fragment
		implements IUpdateEnrollmentListener, CameraCaptureCallback, 
						  SurfaceHolderCallback.CameraCaptureSurfaceHolderCallback, BiometricSurfaceHolderCallback.CameraCaptureSurfaceHolderCallback {
	
	private SurfaceView surfaceView;
	private TextView faceCaptureHelpTxt;
	private TextView faceCaptureProgressTxt;
	private ProgressBar faceCaptureProgressBar;
	private TextView faceOptionRetake;
	private View faceOptionsBar;
	private TextView faceOptionAccept;
	/**
	 * Set each time the preview starts or restarts; with faceCaptureEndTime it gives the
	 * per-attempt capture duration.
	 */
	private Date faceCaptureStartTime;
	/**
	 * Set in onStart, so the total time logged on submit also covers the time before the preview
	 * began.
	 */
	private Date faceCaptureEntryTime;
	/**
	 * Set on capture success, or on cancel if no capture has succeeded yet.
	 */
	private Date faceCaptureEndTime;
	private String filePathToFaceCapture;
	private Camera.PreviewCallback preview; 
	private ImageCaptureHelper imageCaptureHelper;
	private Camera.Size[] autoCaptureSizes;
	/**
	 * Gates the preview callback: frames reach the blink detector only while this is true.
	 * Liveness start sets it; preview start and capture success clear it.
	 */
	private boolean readyToDetectFace;
	/**
	 * Milliseconds from faceCaptureStartTime to faceCaptureEndTime; it stays 0 if the user cancels
	 * before any capture succeeds.
	 */
	private float faceCaptureDuration = 0;
	private BiometricSurfaceHolderCallback biometricSurfaceHolder;
	private BiometricBlinkDetector bioBlinkDetector;
	/**
	 * Shared coordinator instance; this fragment stores the captured file path and registers
	 * itself as listener on it.
	 */
	private BiometricEnrollmentCoordinator enrollmentCoordinator = BiometricEnrollmentCoordinator.getInstance();
	private ProgressBar progress;
	private View overlay;
	private TextView progressText;
	private Runnable toggleTextThread;
	private View view;
	
	/*------ FRAGMENT LIFE CYCLE METHODS ------*/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
						Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.usaa_biometric_enrollment_update_face_container, container, false);
		initControls(view);
		initPreviewDisplay();
		// The camera can still be null after initPreviewDisplay, for example if no front camera
		// exists or a restart failed. startAutomaticFaceCapture dereferences the camera without
		// checking, so this guard is required.
		if (imageCaptureHelper != null && imageCaptureHelper.getCamera() != null)
		{
			startAutomaticFaceCapture();
		}
		return view;
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		// Releases the camera before the view's drawables are unbound.
		releaseCurrentCamera();
		// The cue-text runnable re-posts itself every 200 ms, so it runs until it is removed here
		// or on capture success.
		faceCaptureHelpTxt.removeCallbacks(toggleTextThread);
		BiometricUtil.unbindDrawables(view);
	}
	
	@Override
	public void onStart(){
		super.onStart();
		faceCaptureEntryTime = new Date();
	}
	
	/**
	 * Initializes fragment layout controls.
	 * @param view
	 */
	private void initControls(View view) {
		surfaceView = (SurfaceView) view.findViewById(R.id.face_update_file_preview_view);
		faceCaptureHelpTxt = (TextView) view.findViewById(R.id.face_capture_help_txt);
		faceCaptureProgressTxt = (TextView) view.findViewById(R.id.face_capture_progress_txt);
		faceCaptureProgressBar = (ProgressBar) view.findViewById(R.id.face_capture_progress_bar);

		faceCaptureProgressBar.setMinimumWidth(faceCaptureProgressTxt.getWidth());
		
		// face option views
		faceOptionRetake = (TextView) view.findViewById(R.id.face_option_retake);		
		faceOptionsBar = view.findViewById(R.id.face_options_bar);
		faceOptionAccept = (TextView) view.findViewById(R.id.face_option_accept);	
		progress = (ProgressBar) view.findViewById(R.id.update_enrollment_progress);
		overlay = view.findViewById(R.id.update_enrollment_progress_overlay);
		progressText = (TextView) view.findViewById(R.id.update_enrollment_progress_text); 
		faceOptionRetake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retake hides Retake/Accept and restarts preview and detection at once, without
				// the one-second delay used on first start.
				toggleCameraControlDisplay(false);
				restartAutomaticFaceCapture();
				
			}
		});
		
		faceOptionAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleProgress(true);
				// The listener must be registered before submitting, so the success or failure
				// callbacks reach this fragment.
				enrollmentCoordinator.setUpdateEnrollmentListener(BiometricEnrollmentUpdateFaceFragment.this);
				enrollmentCoordinator.submitEnrollmentUpdate(QuickLogonType.FACE);
			}
		});

		//a runnable that will be used to toggle the display of the text cues on and off
		toggleTextThread = getToggleCueTextThread();  
	}
	
	/**
	 * Initialize and set up preview display and ImageCaptureHelper
	 */
	private void initPreviewDisplay() 
	{
		Logger.i("inside initPreviewDisplay");
		// A new helper is built only when none exists and front-facing capture is configured;
		// otherwise only the cached camera sizes are filled in.
		if (imageCaptureHelper == null && BiometricFaceCaptureConfig.useFrontFacing)
		{
			ImageCaptureHelper.Builder builder = new ImageCaptureHelper.Builder(this, surfaceView);
			builder.setImageParameters("IMG_faceRecording.jpg", 90);
			int cameraId = DeviceProperties.getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
			Logger.d("Camera ID: "+cameraId);
			// getCameraId returns -1 when no camera faces the requested way; in that case the user
			// is told and the activity is cancelled.
			if (cameraId != -1) 
			{
				builder.setCameraId(cameraId);   
			}
			else
			{
				Logger.eml("No Front facing camera found ");
				Toast.makeText(getActivity(), "No front facing camera found. Exiting", Toast.LENGTH_LONG).show();
				onCancel();
			}
			builder.setCameraCaptureSurfaceHolderCallback(this);
			builder.setImageMegapixelBounds(3.2, 0.9, 3.2, 0.9);
			preview = getPreviewCallback();
			builder.setPreviewCallback(preview);
			imageCaptureHelper = builder.create();
			imageCaptureHelper.setActivity(getActivity()); //set the activity
			// The surface holder callback wraps the helper and reports back to this fragment, for
			// example through onSurfaceCreated, which fills the camera sizes.
			biometricSurfaceHolder = new BiometricSurfaceHolderCallback(BiometricEnrollmentUpdateFaceFragment.this,imageCaptureHelper);
			biometricSurfaceHolder.setCameraCaptureSurfaceHolderCallback(this);
			builder.setSurfaceHolderCallback(biometricSurfaceHolder);
			// The array holds the width at index 0 and the height at index 1.
			int[] dimensions = BiometricUtil.getScreenDimensions(getActivity());
			Logger.d("Screen dimensions: width x height: " + dimensions[0] + " x " + dimensions[1]);
			biometricSurfaceHolder.setScreenWidth(dimensions[0]);
			biometricSurfaceHolder.setScreenHeight(dimensions[1]);
			imageCaptureHelper.initialize();
			// if there wasn't a previous camera set up before (due to lack of permissions, etc), this is probably null
			if (imageCaptureHelper.getCamera() == null) {
				Logger.w("camera was null while trying to perform a face enrollment update.  restarting camera.");
				try {
					imageCaptureHelper.restartCamera();
				} catch (Exception e) {
					Logger.e("Camera could not be opened. Cannot continue with the face update", e);
					onCancel();
				}
			}
		}
		else
		{
			setCameraSizes();
		}
	}
	
	/**
	 * Returns a preview callback that feeds preview frames to the blink detector
	 * once face detection is ready.
	 * @return Preview Callback.
	 */
	private Camera.PreviewCallback getPreviewCallback()
	{
		return new Camera.PreviewCallback() 
		{

			@Override
			public void onPreviewFrame(byte[] data, Camera camera) 
			{
				// Frames that arrive before liveness detection starts, or after a capture
				// succeeds, are dropped here.
				if (readyToDetectFace)
				{
					bioBlinkDetector.processImage(data);
				}
			}
		};
	}
	
	public void setCameraSizes() 
	{
		// The auto-capture preference defaults to true when unset, so this branch runs unless it
		// is explicitly false and front-facing capture is off.
		if (SharedPrefsHelper.retrieveBooleanSharedPref("biometric_auto_capture_enabled", true) || BiometricFaceCaptureConfig.useFrontFacing)
		{ 
			Logger.i("setting up camera sizes for auto mode...");
			// Sizes are read once and cached; the read is skipped while the camera is null.
			if (imageCaptureHelper.getCamera() != null && autoCaptureSizes == null)
			{
				autoCaptureSizes = BiometricUtil.getCameraSizes(imageCaptureHelper.getCamera());
			}
		}		
	}
	@Override
	public void onSurfaceCreated() 
	{
		Logger.i("Surface Created.");
		// The surface now exists, so the camera sizes can be cached if they were not already.
		setCameraSizes();			
	}

	@Override
	public void onPreviewInitializationFailure(Exception e) 
	{
		Logger.e("Could not initialize preview - "+e);		
	}
	
	@Override
	public void onCameraOpenFailure(Exception e) 
	{
		Logger.eml("Camera failed to open - "+e);
	}
	@Override
	public void onCameraNotSupportedException(Exception e)
	{
		Logger.eml("Camera not supported - "+e);
	}

	@Override
	public void onAutoFocusFailure(Exception e) 
	{
		Logger.e("Auto focus failed on Biometric face capture.");		
	}

	@Override
	public void onBeginImageCompression() 
	{
		Logger.i("Image compresion has started.");		
	}

	@Override
	public void onImageCaptureSuccess(int finalWidth, int finalHeight) {
		// Stops the cue runnable so it cannot show "Please Blink" or "Could not find face" again
		// over the result.
		faceCaptureHelpTxt.removeCallbacks(toggleTextThread);  //stop toggling the txt
		faceCaptureHelpTxt.setBackgroundColor(getResources().getColor(R.color.usaa_biometric_green));
		faceCaptureHelpTxt.setVisibility(View.INVISIBLE);
		Logger.i("Saving captured image...");
		faceCaptureEndTime = new Date();
		// For example, a preview started at 10:00:00.000 and a capture at 10:00:04.500 give 4500
		// ms.
		faceCaptureDuration = BiometricUtil.getDurationInMilliSeconds(faceCaptureStartTime, faceCaptureEndTime);
		bioBlinkDetector.logFaceCaptureEML(faceCaptureDuration, null);
		if (imageCaptureHelper != null && imageCaptureHelper.getCamera() != null)
		{
			imageCaptureHelper.getCamera().stopPreview();
		}
		// Cleared after the preview stops, so no later frame is passed to the detector.
		readyToDetectFace = false;
		submitFaceCapture();
	}

	@Override
	public void onImageCaptureFailure(Exception e) {
		Logger.e("Error capturing image", e.getMessage());
		if (imageCaptureHelper != null && imageCaptureHelper.getCamera() != null)
		{
			// Restarts the preview and hides the options. readyToDetectFace is left unchanged, so
			// detection can carry on with new frames.
			imageCaptureHelper.getCamera().startPreview();
		}
		toggleCameraControlDisplay(false);
	}
	/**
	 * Called when user cancels face capture.
	 */
	private void onCancel() {
		Logger.i("Cancel invoked");
		// Keeps the end time of an earlier successful capture rather than overwriting it.
		if (faceCaptureEndTime == null)
		{
			faceCaptureEndTime = new Date();
		}
		if (bioBlinkDetector != null)
		{
			bioBlinkDetector.logFaceCaptureEML(faceCaptureDuration, "cancelled");
		}
		releaseCurrentCamera();
		// The caller receives RESULT_CANCELED before the hosting activity finishes.
		getActivity().setResult(Activity.RESULT_CANCELED);
		getActivity().finish();
	}
    
	/**
	 * Releases the current camera for other applications to take over.
	 */
	private void releaseCurrentCamera()
	{
		Logger.i("Entering BiometricFaceCaptureActivity:releaseCurrentCamera.");
		// imageCaptureHelper may not be built yet when initPreviewDisplay cancels early.
		if (imageCaptureHelper != null)
		{
			// The helper's onPause releases the camera; the null check covers a cancel that
			// happens before the helper is built.
			imageCaptureHelper.onPause();
		}
		Logger.i("Leaving BiometricFaceCaptureActivity:releaseCurrentCamera.");
	}
	
	/**
	 * Toggles camera control visiblity. Retake, Submit buttons displayed if <b>state</b> is true.
	 * @param state State to toggle views to.
	 */
	private void toggleCameraControlDisplay(boolean state)
	{
		if (state)
		{
			faceOptionRetake.setVisibility(View.VISIBLE);
			faceOptionAccept.setVisibility(View.VISIBLE);
			faceOptionsBar.setVisibility(View.VISIBLE);
			faceCaptureProgressTxt.setVisibility(View.GONE);
			faceCaptureProgressBar.setVisibility(View.GONE);
		}
		else
		{
			faceOptionRetake.setVisibility(View.GONE);
			faceOptionAccept.setVisibility(View.GONE);
			faceOptionsBar.setVisibility(View.GONE);
			faceCaptureProgressTxt.setVisibility(View.VISIBLE);
			faceCaptureProgressBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * sleep for an amount of time so that surface view can draw first.
	 * @param timeInMillis how much time to wait
	 */
	private void doDelay(int timeInMillis){
		// The tick interval equals the total time, so only onFinish matters: it fires once after
		// timeInMillis.
		CountDownTimer timer = new CountDownTimer(timeInMillis,1000){

			@Override
			public void onTick(long millisUntilFinished) 
			{
				//Unused
			}

			@Override
			public void onFinish() 
			{
				// getView returns null once the view is destroyed; this skips starting detection
				// and touching views after teardown.
				if (getView() != null)
				{
					initiateLivenessDetection();
				}
							
			}
			
		};
		
		timer.start();
	}
		
	/**
	 * Initialize blink detection.
	 */
	private void initiateLivenessDetection()
	{
			//set readyToDetectFace to true after preview has had a chance to start.
		if (bioBlinkDetector != null)
		{
			bioBlinkDetector.start();
			readyToDetectFace = true;
			// The first cue appears after 250 ms; after that the runnable re-posts itself every
			// 200 ms.
			faceCaptureHelpTxt.postDelayed(toggleTextThread, 250);
		}
		else if (imageCaptureHelper.getCamera() != null)
		{
			//no blink detector yet, so create and initialize one
			initializeSDKUtil();
			readyToDetectFace = true;
			faceCaptureHelpTxt.postDelayed(toggleTextThread, 250);
		}
	}
	
	/**
	 * starts the automatic or preview face capture
	 */
	private void startAutomaticFaceCapture() 
	{
		// Hides the options, blocks frame processing and starts the preview before the delayed
		// liveness start.
		surfaceView.setBackgroundColor(Color.TRANSPARENT);  // makes preview area invisible
		toggleCameraControlDisplay(false);
		readyToDetectFace = false;
		Logger.i("Starting preview");
		Logger.d("SurfaceView height: " + surfaceView.getHeight() + ", SurfaveView width: " + surfaceView.getWidth());
		Logger.d("Camera height: " +imageCaptureHelper.getCamera().getParameters().getPictureSize().height );
		Logger.d("Camera width: " + imageCaptureHelper.getCamera().getParameters().getPictureSize().width );
        imageCaptureHelper.getCamera().startPreview();
        
        // The capture duration is measured from this point.
        faceCaptureStartTime = new Date();
        Logger.i("Preview started at: "+ faceCaptureStartTime);
		doDelay(1000); //give the surface view a sec to draw.
		
	}
	
	/**
	 * restarts the automatic or preview face capture
	 */
	private void restartAutomaticFaceCapture() 
	{
		toggleCameraControlDisplay(false);
		Logger.i("Starting preview");
		restartPreview();
		// Called without a delay, because the surface has already been drawn on a retake.
		initiateLivenessDetection();
		faceCaptureStartTime = new Date();
	}
	
	private void restartPreview()
	{
		// Re-registers the helper's preview callback before restarting, so frames reach
		// onPreviewFrame again.
		if (imageCaptureHelper.getCamera() != null)
		{
			if (imageCaptureHelper.getPreviewCallback() != null) 
        	{
				imageCaptureHelper.getCamera().setPreviewCallback(imageCaptureHelper.getPreviewCallback());
        	}
        	imageCaptureHelper.getCamera().startPreview();
		}
	}
	   
    /**
     * saves the captured image and passes its file path to the enrollment coordinator
     */
    private void submitFaceCapture() {
    	Logger.i("Inside submitFaceCapture");
    	
    	//give the screen 1 second to display a freezeframe of the captured picture
    	CountDownTimer countDownTimer = new CountDownTimer(1000,1000){

    			@Override
    			public void onTick(long millisUntilFinished) {
    			}

    			@Override
    			public void onFinish() {
    				// Runs one second after capture success, leaving the stopped preview on screen
    				// during the wait.
    				Logger.i("Saving image...");
    				ImageCapture.savePicture(imageCaptureHelper.getFileName(), new ImageCapture.Compression(), new ImageCapture.Rotation());
    				
    				//Create time responseTime and throws eml exception
    				long totalFaceCaptureDuration = BiometricUtil.getDurationInMilliSeconds(faceCaptureEntryTime, faceCaptureEndTime);
    				// responseTime is measured from screen entry to capture end; for example,
    				// entry 12:00:00.000 and end 12:00:07.200 give 7200.
    				Throwable emlException = BiometricUtil.genEmlException("enrollment",
    						 "FACE_CAPTURE", "responseTime="+totalFaceCaptureDuration, getClass().toString(),"submitFaceCapture");
    				Logger.eml("800000",null,emlException);
    				// The activity can detach during the one-second wait; the coordinator then
    				// gets no file path, but the controls are still shown.
    				if (getActivity() != null)
    				{
    					// The path joins the app's files directory and the helper's file name, for
    					// example ".../files/IMG_faceRecording.jpg" when the helper was built in
    					// initPreviewDisplay.
    					filePathToFaceCapture = getActivity().getApplicationContext().getFilesDir().getPath() 
    							+ "/" + imageCaptureHelper.getFileName();
    					enrollmentCoordinator.setFilePathToFaceCapture(filePathToFaceCapture);
    				}else
    				{
    					Logger.w("activity for BiometricEnrollmentUpdateFaceFragment was null");
    				}
    				// Shows Retake/Accept so the user can keep this capture or take another.
    				toggleCameraControlDisplay(true);//display camera controls
		    	}
    	};
    	countDownTimer.start();
		
    }
    
    private void showFailureDialog()
	{
    	//show a failure dialog
    	FragmentManager fm = getActivity().getSupportFragmentManager();
    	// The failure dialog is given the update activity's class and the face enrollment failure
    	// message.
    	DialogFragment df = new BiometricEnrollmentFailureFragment(BiometricEnrollmentUpdateFaceActivity.class);
    	Bundle bundle = new Bundle();
    	bundle.putString("displayMsg", getString(R.string.message_dialog_biometric_face_enrollment_failure));
    	df.setArguments(bundle);
   		df.show(fm, "biometric_enrollment_failure_view");
   		// The camera is released once the dialog is shown.
   		releaseCurrentCamera();
	}
    
	private void initializeSDKUtil()
	{
		Logger.i("inside initializeSDKUtil");
		// Built around the same surface holder and helper that deliver the preview frames.
		bioBlinkDetector = new BiometricBlinkDetector(BiometricEnrollmentUpdateFaceFragment.this.biometricSurfaceHolder,imageCaptureHelper);
		bioBlinkDetector.resetEmlParameters("used", "enrollment");
		bioBlinkDetector.initializeBlinkDetection(getActivity());
	}
    
	/**
	 * Returns a runnable that updates the face and blink cue text while blink
	 * 	detection is running, and re-posts itself every 200 milliseconds.
	 * @return the cue text runnable
	 */
	private Runnable getToggleCueTextThread(){
		Runnable toggler = new Runnable(){
			@Override
			public void run() {
				// Cues change only while blink detection runs; otherwise the runnable just
				// re-posts itself.
				if (bioBlinkDetector != null && bioBlinkDetector.isBlinkDetectionRunning())
				   {
					Rect rect =bioBlinkDetector.getRect();
					if(rect!=null)
					{
						// A rectangle whose four edges are all zero counts as no face found.
						boolean rectIsAllZero = (rect.left==0 & rect.right==0 & rect.top==0 & rect.bottom==0);
						if (rectIsAllZero)
						{
							faceCaptureHelpTxt.setText("Could not find face.");
							faceCaptureHelpTxt.setBackgroundColor(getResources().getColor(R.color.usaa_biometric_orange));
							faceCaptureHelpTxt.setVisibility(View.VISIBLE);
						} else
						{
							// Once a blink is detected the text is left as it was; capture success
							// later hides it.
							if (!bioBlinkDetector.isBlinkDetected())
							{
								faceCaptureHelpTxt.setText("Please Blink.");
								faceCaptureHelpTxt.setBackgroundColor(getResources().getColor(R.color.usaa_biometric_green));
								faceCaptureHelpTxt.setVisibility(View.VISIBLE);
							}
						}
				}
					else Logger.d("Rectangle is null");
				}
				//set up the delay to toggle again.
				faceCaptureHelpTxt.postDelayed(this, 200);
			}
		};
		
		return toggler;
	}
	
	/**
	 * Toggles whether the progress overlay is displayed.
	 * @param enabled true to display progress; false to stop displaying
	 */
	private void toggleProgress(boolean enabled)
	{
		// The overlay, spinner and text show or hide together around the update submission.
		if(enabled)
		{
			overlay.setVisibility(View.VISIBLE);
			progress.setVisibility(View.VISIBLE);
			progressText.setVisibility(View.VISIBLE);
		}
		else
		{
			overlay.setVisibility(View.INVISIBLE);
			progress.setVisibility(View.INVISIBLE);
			progressText.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		Logger.d("updateface onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		Logger.d("updateFace onDetach");
		super.onDetach();
	}

	@Override
	public void onStop() {
		Logger.d("updateFace onStop");
		super.onStop();
	}

	@Override
	public void onPause() {
		Logger.d("updateface onPause hit");
		super.onPause();
	}
	
	@Override
	public void onUpdateEnrollmentSuccess()
	{
		toggleProgress(false);
		// On success a short toast is shown and the hosting activity finishes.
		Toast.makeText(getActivity(), getResources().getString(R.string.update_update_authentication_type_success), Toast.LENGTH_SHORT).show();
		getActivity().finish();
	}

	@Override
	public void onUpdateEnrollmentFailure()
	{
		toggleProgress(false);
		// A rejected update hides the progress, then shows the failure dialog and releases the
		// camera.
		showFailureDialog();
	}

	@Override
	public void onUpdateEnrollmentSystemFailure() 
	{
		toggleProgress(false);
		// A system failure shows an alert whose only button, "Close", dismisses it and finishes
		// the activity.
		DialogHelper.showAlertDialog(getActivity(), 
				getResources().getString(R.string.title_biometric_enroll_update_failure), 
				getResources().getString(R.string.update_update_authentication_type_error),
				0,
				"Close", 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						getActivity().finish();
					}
				}
			);	
	}

}
