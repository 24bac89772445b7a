/*
 * Drives automatic face capture for biometric enrollment: onCreateView inflates the layout, wires
 * the controls, builds a camera helper with an optional front-facing camera and a preview
 * callback, and starts the preview only when a camera is open. After a 200 ms countdown, liveness
 * detection starts. The blink detector is created or restarted, readyToDetectFace lets preview
 * frames reach it, and a self-reposting runnable on the help text shows face and blink cues. When
 * the capture-success callback fires, the preview stops, the image is saved, its path goes to the
 * enrollment coordinator, and retake and accept options appear. Accept launches voice enrollment,
 * and its result finishes the host activity.
 */
package com.callenix.mobile.android.inf.authentication.bio.enrollment;

import android.app.Activity;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.callenix.mobile.android.inf.authentication.bio.facecapture.CameraCaptureCallback;
import com.callenix.mobile.android.inf.authentication.bio.facecapture.ImageCaptureHelper;
import com.callenix.mobile.android.inf.authentication.bio.facecapture.SurfaceHolderCallback;
import com.callenix.mobile.android.inf.authentication.bio.util.BiometricBlinkDetector;
import com.callenix.mobile.android.inf.authentication.bio.util.BiometricFaceCaptureConfig;
import com.callenix.mobile.android.inf.authentication.bio.util.BiometricSurfaceHolderCallback;
import com.callenix.mobile.android.inf.authentication.bio.util.BiometricUtil;
import com.callenix.mobile.android.inf.authentication.bio.util.ImageCapture;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

import java.util.Date;

/**
 * A fragment for invoking automatic face capture with blink detection.
 */
public class BiometricEnrollmentFaceFragment extends Fragment implements
        CameraCaptureCallback, SurfaceHolderCallback.CameraCaptureSurfaceHolderCallback, BiometricSurfaceHolderCallback.CameraCaptureSurfaceHolderCallback {

    // 1/5th of a second - 200 Millisecond
    private final int POST_CAPTURE_DELAY_IN_MS = 200;

    /**
     * Created once, in initPreviewDisplay. Later calls reuse it and only refresh the cached sizes.
     * It stays null if no front-facing camera is found; releaseCurrentCamera then does nothing.
     */
    private ImageCaptureHelper mCameraHelper;

    /**
     * Preview surface handed to the camera helper builder; its background is made transparent when
     * capture starts.
     */
    private SurfaceView surfaceView;

    private View view;
    /**
     * Stays null until the first liveness start creates it in initializeSDKUtil; later starts
     * reuse it. The cue runnable and onCancel check for null for that reason.
     */
    private BiometricBlinkDetector bioBlinkDetector;
    /**
     * Receives the screen size and is shared with the blink detector, so the detector works
     * against the same surface the helper draws on.
     */
    private BiometricSurfaceHolderCallback biometricSurfaceHolder;

    private TextView faceCaptureHelpTxt;
    private TextView faceCaptureProgressTxt;
    private ProgressBar faceCaptureProgressBar;
    private TextView faceOptionRetake;
    private TextView faceOptionAccept;
    private View faceOptionsBar;
    /**
     * Gates the preview callback: frames reach the blink detector only while this is true. It is
     * cleared when capture starts and after a successful capture, and set when liveness detection
     * starts.
     */
    private boolean readyToDetectFace;
    /**
     * Repeating cue runnable posted on faceCaptureHelpTxt. It reposts itself every 200 ms, so it
     * runs until removed on capture success or in onDestroyView.
     */
    private Runnable toggleTextThread;
    /**
     * Cached once; setCameraSizes fetches it only while it is null and a camera is open.
     */
    private Camera.Size[] autoCaptureSizes;

    /**
     * Set when the preview starts and reset on each retake; paired with faceCaptureEndTime to give
     * faceCaptureDuration.
     */
    private Date faceCaptureStartTime;
    /**
     * Set on capture success, or on cancel if not already set.
     */
    private Date faceCaptureEndTime;
    /**
     * Set in every onStart; submitFaceCapture measures the total time on screen from here to
     * faceCaptureEndTime.
     */
    private Date faceCaptureEntryTime;

    /**
     * The actual capture duration.
     */
    private float faceCaptureDuration = 0.0f;
    /**
     * Callback given to the builder. It forwards frames to the blink detector only while
     * readyToDetectFace is set.
     */
    private Camera.PreviewCallback preview;

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public BiometricEnrollmentFaceFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_biometric_enrollment_face,
                container, false);

        initControls(view);

        // initPreviewDisplay can cancel and return before a helper exists, or leave the helper
        // without a camera, hence both null checks before capture starts.
        initPreviewDisplay();
        if (mCameraHelper != null && mCameraHelper.getCamera() != null) {
            startAutomaticFaceCapture();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        Logger.d("onFace enrollment onDestroyView");
        super.onDestroyView();
        // The camera, cue runnable and drawables are released here, not in onStop, so the
        // capture screen still works after returning from the background.
        releaseCurrentCamera();
        // Stops the self-reposting cue loop; without this it would keep touching views of a
        // destroyed layout.
        faceCaptureHelpTxt.removeCallbacks(toggleTextThread);
        BiometricUtil.unbindDrawables(view);
    }

    @Override
    public void onStop() {
        // Only logs; nothing is released here (see onDestroyView).
        Logger.d("onFace enrollment onStop");
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshed on every start, so a return from the background restarts the total-duration
        // measurement.
        faceCaptureEntryTime = new Date();
    }

    private void initControls(View view) {
        surfaceView = (SurfaceView) view
                .findViewById(R.id.capture_preview_faceRecording);
        faceCaptureHelpTxt = (TextView) view
                .findViewById(R.id.text_faceRecording);
        faceCaptureProgressTxt = (TextView) view
                .findViewById(R.id.biometric_face_capture_progress_text);
        faceCaptureProgressBar = (ProgressBar) view
                .findViewById(R.id.biometric_face_capture_progress_bar);
        faceCaptureProgressBar.setMinimumWidth(faceCaptureProgressTxt
                .getWidth());
        faceOptionRetake = (TextView) view
                .findViewById(R.id.biometric_capture_face_option_retake);
        faceOptionsBar = view
                .findViewById(R.id.biometric_capture_face_option_separator);

        faceOptionAccept = (TextView) view
                .findViewById(R.id.biometric_capture_face_option_accept);

        // Retake hides the options, shows progress again, and restarts the preview and detection.
        faceOptionRetake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCameraControlDisplay(false);
                restartAutomaticFaceCapture();
            }
        });

        // Accept moves on to voice enrollment; its result is handled in onActivityResult.
        faceOptionAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invokeVoiceCapture();
            }
        });

        // Created here but first posted only when liveness detection starts.
        toggleTextThread = getToggleCueTextThread();
    }

    /**
     * Initializes the preview camera to be displayed on the screen
     */
    private void initPreviewDisplay() {
        Logger.i("inside initPreviewDisplay");
        // Only the first call builds the helper; later calls just refresh the cached camera sizes.
        if (mCameraHelper == null) {
            ImageCaptureHelper.Builder builder = new ImageCaptureHelper.Builder(
                    this, surfaceView);

            // The file name set here is what submitFaceCapture later saves and turns into the
            // stored face path.
            builder.setImageParameters("IMG_faceRecording.jpg", 90);

            if (BiometricFaceCaptureConfig.useFrontFacing) {
                // Set camera
                int cameraId = DeviceProperties.getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
                Logger.d("Camera ID: " + cameraId);
                // -1 means no front camera. The fragment then shows a toast, cancels, and returns
                // with mCameraHelper still null.
                if (cameraId != -1) {
                    builder.setCameraId(cameraId);
                } else {
                    Logger.eml("No Front facing camera found ");
                    Toast.makeText(getActivity(), "No front facing camera found. Exiting", Toast.LENGTH_LONG).show();
                    onCancel();
                    return;
                }
            }

            builder.setCameraCaptureSurfaceHolderCallback(this);
            builder.setImageMegapixelBounds(3.2, 0.9, 3.2, 0.9);

            // Frames that arrive before the post-start delay, or after a capture, are dropped
            // because readyToDetectFace is false then.
            preview = new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] image, Camera camera) {
                    // Process the image
                    if (readyToDetectFace) {
                        bioBlinkDetector.processImage(image);
                    }

                }
            };
            builder.setPreviewCallback(preview);
            mCameraHelper = builder.create();
            mCameraHelper.setActivity(getActivity());

            // The surface holder wraps the helper and reports surface events back to this
            // fragment, such as onSurfaceCreated, which loads the camera sizes.
            biometricSurfaceHolder = new BiometricSurfaceHolderCallback(this,
                    mCameraHelper);
            biometricSurfaceHolder.setCameraCaptureSurfaceHolderCallback(this);
            builder.setSurfaceHolderCallback(biometricSurfaceHolder);

            int[] screenDimensions = BiometricUtil
                    .getScreenDimensions(getActivity());
            Logger.d("Screen dimensions: width x height: "
                    + screenDimensions[0] + " x " + screenDimensions[1]);
            biometricSurfaceHolder.setScreenWidth(screenDimensions[0]);
            biometricSurfaceHolder.setScreenHeight(screenDimensions[1]);

            // start preview
            mCameraHelper.initialize();
            // If initialize did not open a camera, one restart is tried; an exception there
            // cancels the screen and finishes the activity.
            if (mCameraHelper.getCamera() == null) {
                try {
                    mCameraHelper.restartCamera();
                } catch (Exception e) {
                    Logger.e("Camera is already open. Cannot continue with verification", e);
                    onCancel();
                }
            }
        } else {
            setCameraSizes();
        }
    }

    /**
     * Called on later initPreviewDisplay calls and from onSurfaceCreated. It fills
     * autoCaptureSizes when the auto-capture preference (default true) or the front-facing config
     * is on.
     */
    public void setCameraSizes() {
        if (SharedPrefsHelper.retrieveBooleanSharedPref(
                "biometric_auto_capture_enabled", true) || BiometricFaceCaptureConfig.useFrontFacing) {

            Logger.i("setting up camera sizes for auto mode...");
            if (mCameraHelper.getCamera() != null && autoCaptureSizes == null) {
                autoCaptureSizes = BiometricUtil.getCameraSizes(mCameraHelper
                        .getCamera());
            }
        }
    }

    @Override
    public void onSurfaceCreated() {
        Logger.i("Surface Created.");
        setCameraSizes();

    }

    /**
     * Only logs, like the camera-open, not-supported and autofocus failure callbacks below; none
     * of them cancel or change the screen.
     */
    @Override
    public void onPreviewInitializationFailure(Exception ex) {
        Logger.e("Could not initialize preview.", ex);
    }

    @Override
    public void onCameraOpenFailure(Exception ex) {
        Logger.eml("Camera failed to open.", ex);
    }

    @Override
    public void onCameraNotSupportedException(Exception ex) {
        Logger.eml("Camera not supported.", ex);
    }

    @Override
    public void onAutoFocusFailure(Exception ex) {
        Logger.e("Auto focus failed on Biometric face capture.", ex);
    }

    @Override
    public void onBeginImageCompression() {
        Logger.i("Image compresion has started.");
    }

    @Override
    public void onImageCaptureSuccess(int finalWidth, int finalHeight) {
        // The cue loop is stopped first so it cannot show the help text again after it is hidden.
        faceCaptureHelpTxt.removeCallbacks(toggleTextThread);
        faceCaptureHelpTxt.setBackgroundColor(getResources().getColor(
                R.color.biometric_color_primary_transparent));
        faceCaptureHelpTxt.setVisibility(View.INVISIBLE);

        Logger.i("Saving captured image...");

        faceCaptureEndTime = new Date();
        // Measures from preview start (or last retake) to now; the null reason marks this as a
        // completed capture rather than a cancel.
        faceCaptureDuration = BiometricUtil.getDurationInMilliSeconds(
                faceCaptureStartTime, faceCaptureEndTime);
        bioBlinkDetector.logFaceCaptureEML(faceCaptureDuration, null);

        if (mCameraHelper != null && mCameraHelper.getCamera() != null) {
            // The preview is stopped and the flag cleared, so no further frames go to the detector
            // while the result is reviewed.
            mCameraHelper.getCamera().stopPreview();
        }

        readyToDetectFace = false;

        submitFaceCapture();
    }

    @Override
    public void onImageCaptureFailure(Exception ex) {
        Logger.e("Error capturing image", ex.getMessage());
        // Resumes the preview and shows the progress state; readyToDetectFace is left unchanged,
        // so detection goes on if it was running.
        if (mCameraHelper != null && mCameraHelper.getCamera() != null) {
            mCameraHelper.getCamera().startPreview();
        }
        toggleCameraControlDisplay(false);
    }

    /**
     * Logs a cancel event, releases the camera and finishes the host activity with
     * RESULT_CANCELED. It can run during onCreateView when no front camera exists or the restart
     * fails.
     */
    private void onCancel() {
        Logger.i("Cancel invoked");

        if (faceCaptureEndTime == null) {
            faceCaptureEndTime = new Date();
        }

        if (bioBlinkDetector != null) {
            bioBlinkDetector.logFaceCaptureEML(faceCaptureDuration, "cancelled");
        }

        releaseCurrentCamera();

        // resulting in cancel
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    /**
     * Safely release the currently used camera.
     */
    private void releaseCurrentCamera() {
        Logger.i("Entering BiometricFaceCaptureActivity:releaseCurrentCamera.");
        if (mCameraHelper != null) {
            mCameraHelper.onPause();
        }
        Logger.i("Leaving BiometricFaceCaptureActivity:releaseCurrentCamera.");
    }

    /**
     * Disable/Enable the camera control buttons
     *
     * @param toggle If true, the retake and accept image text controls are displayed. Otherwise
     *               the progress bar dialog is displayed.
     */
    private void toggleCameraControlDisplay(boolean toggle) {
        // The two groups are mutually exclusive: either retake, accept and separator are shown, or
        // the progress text and bar. GONE removes the hidden group from the layout.
        if (toggle) {
            faceOptionRetake.setVisibility(View.VISIBLE);
            faceOptionAccept.setVisibility(View.VISIBLE);
            faceOptionsBar.setVisibility(View.VISIBLE);
            faceCaptureProgressTxt.setVisibility(View.GONE);
            faceCaptureProgressBar.setVisibility(View.GONE);
        } else {
            faceOptionRetake.setVisibility(View.GONE);
            faceOptionAccept.setVisibility(View.GONE);
            faceOptionsBar.setVisibility(View.GONE);
            faceCaptureProgressTxt.setVisibility(View.VISIBLE);
            faceCaptureProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Waits for a fixed interval before processing for camera to get warmed up
     */
    private void doDelay(int delayMillis) {
        // With a 200 ms delay and a 1000 ms tick interval, onTick never matters; onFinish runs
        // once after about 200 ms on the main thread.
        new CountDownTimer(delayMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {

                // Skips detection if the fragment's view was destroyed during the delay.
                if (getView() != null) {
                    initiateLivenessDetection();
                }
            }
        }.start();
    }

    /**
     * Initializes the SDKUtil, to perform Blink detection
     */
    private void initiateLivenessDetection() {
        // A first call creates the detector only when a camera is open; later calls restart it.
        // Both paths enable frame delivery and post the cue loop after 250 ms.
        if (bioBlinkDetector != null) {
            bioBlinkDetector.start();
            readyToDetectFace = true;
            faceCaptureHelpTxt.postDelayed(toggleTextThread, 250);
        } else {
            if (mCameraHelper.getCamera() != null) {
                // if the blink detector is not initialized, then initialize the same.
                initializeSDKUtil();
                readyToDetectFace = true;
                faceCaptureHelpTxt.postDelayed(toggleTextThread, 250);
            }
        }
    }

    /**
     * Assumes an open camera, which onCreateView checks before calling. Detection stays off until
     * doDelay's timer ends.
     */
    private void startAutomaticFaceCapture() {
        surfaceView.setBackgroundColor(Color.TRANSPARENT);
        toggleCameraControlDisplay(false);
        readyToDetectFace = false;

        Logger.i("Starting preview");
        Logger.d("SurfaceView height: " + surfaceView.getHeight()
                + ", SurfaveView width: " + surfaceView.getWidth());
        Logger.d("Camera height: "
                + mCameraHelper.getCamera().getParameters().getPictureSize().height);
        Logger.d("Camera width: "
                + mCameraHelper.getCamera().getParameters().getPictureSize().width);
        mCameraHelper.getCamera().startPreview();
        faceCaptureStartTime = new Date();
        Logger.i("Preview started at: " + faceCaptureStartTime);
        doDelay(POST_CAPTURE_DELAY_IN_MS);
    }

    /**
     * Unlike the first start, a retake starts liveness detection at once, without the delay.
     */
    private void restartAutomaticFaceCapture() {
        toggleCameraControlDisplay(false);

        Logger.i("Starting preview");
        restartPreview();
        initiateLivenessDetection();
        faceCaptureStartTime = new Date();
    }

    private void restartPreview() {
        // Re-registers the helper's preview callback before restarting, so frames again reach the
        // callback that feeds the blink detector.
        if (mCameraHelper.getCamera() != null) {
            if (mCameraHelper.getPreviewCallback() != null) {
                mCameraHelper.getCamera().setPreviewCallback(mCameraHelper.getPreviewCallback());
            }
            mCameraHelper.getCamera().startPreview();
        }
    }

    private void invokeVoiceCapture() {
        Logger.i("Redirecting to the Voice enrollment flow");
        Intent intent = new Intent(getActivity(),
                BiometricEnrollmentVoiceActivity.class);
        // Request code 3 is matched in onActivityResult.
        startActivityForResult(intent, 3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("Returned from Voice activity");
        // Any result from voice enrollment, including a cancel, finishes the host activity.
        if (3 == requestCode) {
            getActivity().finish();
        }
    }

    private void submitFaceCapture() {
        Logger.i("Inside submitFaceCapture");
        Logger.i("Saving image...");

        // Saves the captured image under the helper's file name; the same name forms the face path
        // below.
        ImageCapture.savePicture(mCameraHelper.getFileName(), new ImageCapture.Compression(), new ImageCapture.Rotation());

        // Total time from onStart to capture success, which is longer than faceCaptureDuration
        // when the user waited before the preview began.
        long totalFaceCaptureDuration = BiometricUtil.getDurationInMilliSeconds(faceCaptureEntryTime, faceCaptureEndTime);

        Throwable emlException = BiometricUtil.genEmlException("enrollment", "FACE_CAPTURE", "responseTime=" + totalFaceCaptureDuration, this.getClass().toString(), "submitFaceCapture");

        Logger.eml("800000", null, emlException);

        BiometricEnrollmentCoordinator enrollmentCoordinator = BiometricEnrollmentCoordinator.getInstance();


        // The path is the app's private files directory joined with the helper's file name; the
        // coordinator keeps it for the rest of enrollment.
        String facePath = this.getActivity().getApplicationContext().getFilesDir().getPath() + "/" + mCameraHelper.getFileName();

        // Set the path to the captured face
        enrollmentCoordinator.setFilePathToFaceCapture(facePath);

        // enable the retake and accept image options
        toggleCameraControlDisplay(true);
    }

    /**
     * Creates and initializes the blink detector.
     */
    private void initializeSDKUtil() {
        // Called only when no detector exists yet; the detector shares the surface holder and
        // camera helper with this fragment.
        Logger.i("inside initializeSDKUtil");
        bioBlinkDetector = new BiometricBlinkDetector(biometricSurfaceHolder, mCameraHelper);
        bioBlinkDetector.resetEmlParameters("used", "enrollment");
        bioBlinkDetector.initializeBlinkDetection(getActivity());
    }

    private Runnable getToggleCueTextThread() {
        return new Runnable() {
            @Override
            public void run() {
                // Toggle image capture text display
                if (bioBlinkDetector != null && bioBlinkDetector.isBlinkDetectionRunning()) {
                    Rect rect = bioBlinkDetector.getRect();
                    if (rect != null) {
                        // An all-zero rectangle means no face. Once a blink is detected, neither
                        // branch runs and the last cue stays as it is.
                        if (isFaceNotFound(rect)) {
                            faceCaptureHelpTxt.setText("Could not find face.");
                            faceCaptureHelpTxt.setBackgroundColor(getResources().getColor(R.color.biometric_insufficient_transparency));
                            faceCaptureHelpTxt.setVisibility(View.VISIBLE);
                        } else if (!bioBlinkDetector.isBlinkDetected()) {
                            faceCaptureHelpTxt
                                    .setText("Please Blink.");
                            faceCaptureHelpTxt.setBackgroundColor(getResources()
                                    .getColor(
                                            R.color.biometric_color_primary_transparent));
                            faceCaptureHelpTxt.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Logger.d("Rectangle is null");
                    }
                }
                faceCaptureHelpTxt.postDelayed(this, 200L);
            }
        };
    }

    /**
     * True only when all four edges are zero: Rect(0,0,0,0) gives true, while Rect(0,0,0,5) gives
     * false.
     */
    private boolean isFaceNotFound(Rect rect) {
        return ((rect.left == 0) & (rect.right == 0) & (rect.top == 0) & (rect.bottom == 0));
    }
}
