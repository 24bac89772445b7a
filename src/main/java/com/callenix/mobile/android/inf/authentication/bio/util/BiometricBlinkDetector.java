package com.callenix.mobile.android.inf.authentication.bio.util;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.AsyncTask;

import com.qualevik.sdk.face.FaceEngine;
import com.qualevik.sdk.face.FaceEngineListener;
import com.qualevik.sdk.face.ImageInfo;
import com.qualevik.sdk.face.Verifier;
import com.callenix.mobile.android.inf.authentication.bio.facecapture.ImageCaptureHelper;
import com.callenix.mobile.android.inf.logging.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Class uses DAON sdk to look for blinks.
 */
public class BiometricBlinkDetector {
    /*
     * boolean to indicate if face was detected in frame
     */
    boolean isFaceDetected = false;

    /*
     * boolean to indicate that our app can detect faces
     */
    boolean readyToDetectFace = false;

    /*
     * daon SDK face engine
     */
    private FaceEngine daonSdkEngine = null;

    /*
     * last successfully detected blink
     */
    private boolean blink = false;

    /*
     * last position of the face that was analyzed
     */
    private Rect rect = null;

    /*
     * boolean to enable/disable activity in blink detection listener
     */
    private boolean isDelayAfterBlinkStarted = false;

    /*
     * boolean to indicate if blink detection is running, so that if the user switches between camera and non-camera results
     * we still know in the camera mode if we are still running blink detection
     */
    private boolean isBlinkDetectionRunning = false;

    /*
     * camera helper object
     */
    private ImageCaptureHelper mCameraHelper = null;
    
    /*
     * keep a reference to the blink detected boolean so we know if that got fired for doing analytics
     */
    private boolean blinkDetected = false;
    
    /**
     * Blink score from the frame that triggered capture. It stays 0.0 until a blink fires, and
     * only resetEmlParameters sets it back to 0.0.
     */
    private float blinkScore = 0.0f;
    
    /**
     * Fallback action type that logFaceCaptureEML uses when its action argument is null.
     */
    private String actionType = null;
    
    /**
     * Capture type written into every EML record. It is null until resetEmlParameters sets it.
     */
    private String captureType = null;
    
    /**
     * Constructor for BiometricBlinkDetector that sets the camera helper object to our blink detector.
     * @param surfaceHolder - surface holder (unused)
     * @param cameraHelper - helper object
     */
    public BiometricBlinkDetector(BiometricSurfaceHolderCallback surfaceHolder, ImageCaptureHelper cameraHelper) {
        // do nothing and set the camera helper
        mCameraHelper = cameraHelper;
    }

    /**
     * Initialize the daon SDK image executes the daon SDK function to begin looking for a face
     * 
     * @param currentActivity
     *            the current activity
     */
    public void initializeBlinkDetection(Activity currentActivity) {
        // If the helper has no open camera, nothing below runs: no engine is created, no listener
        // is set and running stays false.
        Logger.i("inside initializeSDK");
        
        // reset the boolean that tells us when we are waiting for some delay after blinking to pass so we dont
        // do anything until this executes
        isDelayAfterBlinkStarted = false;
        
        // The engine is sized from the camera's current preview size, so the preview size must be
        // configured before this call. Otherwise the engine dimensions will not match the frames
        // later passed to processImage.
        if (mCameraHelper.getCamera() != null) {
            final Camera.Parameters params = mCameraHelper.getCamera().getParameters();

            final int previewHeight = params.getPreviewSize().height;
            final int previewWidth = params.getPreviewSize().width;

            // call our daon sdk engine and verify image with previewSizes, since this is what the camera returns as bytes.
            daonSdkEngine = Verifier.getInstance(currentActivity, Verifier.DEFAULT_PROVIDER, previewWidth, previewHeight);

            // Liveness threshold is fixed at 0.30 for this engine instance.
            daonSdkEngine.setLivenessThreshold(.30f);
            
            // create our daon SDK face engine listener
            daonSdkEngine.setListener(new FaceEngineListener() {

                @Override
                public void onImageVerify(ImageInfo info) {
                  // This runs for every verified frame. blink and rect are overwritten each time,
                  // so getRect follows the latest face position until a blink triggers capture.
                  blink = info.isBlinkDetected();
                  rect = info.getFacePosition();
                  // The delay flag allows only one capture per blink. Once doImageCaptureDelay
                  // sets it, later blink frames are ignored until start or
                  // initializeBlinkDetection clears it.
                  if(blink && !isDelayAfterBlinkStarted){
                      blinkDetected = true;
                      blinkScore = info.getBlinkScore();
                      // since we are taking a photo here, set the rectangle back to null since we no longer want to draw it
                      rect = null;
                      // wait before taking the photo
                      doImageCaptureDelay(200);
                      // we detected a blink, so stop verifying further frames
                      stop();
                      // isBlinkDetectionRunning is set to false inside stop() above.
                  }
                }
            });
            // If start throws, the error is only logged and running stays false. The engine is
            // already assigned, so a later start() can try again.
            try {
                daonSdkEngine.start();
                Logger.i("Blink detection started");
                  // blink detection is now running
                setBlinkDetectionRunning(true);
            } catch (Exception e) {
                Logger.e("Could not start Daon SDK engine", e);
            }
        }
    }

    /**
     * Method to handle a delay for image capture, after which a photo is taken.
     * 
     * @param timeInMillis time in milliseconds to hold the thread up (currently unused, the delay is fixed)
     */
    private void doImageCaptureDelay(int timeInMillis) {
        // set to true since we are delaying here and shouldnt take anymore actions
        isDelayAfterBlinkStarted = true;

        // this task is to execute off the UI thread, which we are on since blinkDetection was called there
        final AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            // Sleeps a fixed 1000 ms. An interrupt only ends the wait early; the photo is still
            // taken afterwards.
            protected Void doInBackground(Void... params) {

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException inEx) {
                        Logger.e("Failed to sleep, while waiting for camera to warm up.");
                    }
                return null;
            }

            // this gets executed in the UI thread so we can run our picture taking code in here
            protected void onPostExecute(Void result) {
                // Runs back on the UI thread. takePhoto is skipped only when there is no helper.
                Logger.i("Taking photo...");
                // if we actually have a camera helper
                if(mCameraHelper != null){
                    mCameraHelper.takePhoto();
                }
            }
        };      
        // A new task is created for each blink, so the delay flag is what stops overlapping
        // captures.
        task.execute();  
    }
  
    /**
     * Start the BiometricfaceCapture by setting the flag to allow frames to be processed
     */
    public void start(){
        // reset our blink detected boolean
        blinkDetected = false;
        // reset our rectangle to null
        rect = null;
        
        // Before initializeBlinkDetection has created the engine, this only clears the flags and
        // leaves running false. blinkScore is not reset here.
        if(daonSdkEngine != null){
            // start looking for blinks again
            daonSdkEngine.start();
            // reset the boolean so we know that blink detection is actually running
            setBlinkDetectionRunning(true);
        }
        // set to false when we are able to detect another blink
        isDelayAfterBlinkStarted = false;
    }

    /**
     * Stop the BiometricFaceCapture by stoping the process frames thread (happens automatically)
     */
    public void stop() {
        // stop the daon sdk engine so we know that we wont do anything with the camera
        daonSdkEngine.stop();
        // blink detection is not running any longer, since we just stopped it.
        setBlinkDetectionRunning(false);
    }

    /**
     * Get an array of frame data and pass to daon API to start comparing.
     * 
     * @param inputData byte array
     */
    public void processImage(byte[] inputData) {
      // Each array is one preview frame, sized to the preview dimensions read in
      // initializeBlinkDetection. Results are handled by the listener set there.
      daonSdkEngine.verifyImage(inputData);
    }
    
    /**
     * This method resets the EML parameters required for face capture
     * 
     * @param faceCaptureAction the current face capture action
     * @param appCaptureType the type of capture performed
     */
    public void resetEmlParameters(String faceCaptureAction, String appCaptureType) {
        // set the current face capture action
        actionType = faceCaptureAction;
        
        // set capture Type
        captureType = appCaptureType;
        
        // reset blinkDetected
        blinkDetected = false;
        
        // reset blinkScore
        blinkScore = 0.0f;
    }
    
    /**
     * This method logs the EML required for face capture
     * 
     * @param duration the total time spent on face capture
     * @param action the current face capture action performed
     */
    public void logFaceCaptureEML(float duration, String action) {
        // EML Data Map
        final Map<String, String> emlDataMap = new HashMap<String, String>();
        // These keys and constant values make up the logged record, so renaming one changes the
        // record itself.
        emlDataMap.put("process_name", "EntBiometricAuth");
        emlDataMap.put("eventType", "FACE_CAPTURE");
        emlDataMap.put("targetEnv", BiometricUtil.getEnvironment());
        emlDataMap.put("captureType", captureType);
        // True only if a blink fired since the last start or resetEmlParameters.
        emlDataMap.put("isBlink", Boolean.toString(blinkDetected));
        
        // Different log for different type of action used
        if (action != null) {
            // A non-null action overrides the stored action type, but only for this record.
            emlDataMap.put("actionType", action);
        } else {
            emlDataMap.put("actionType", actionType);
        }
        
        emlDataMap.put("captureDuration", Float.toString(duration));
        emlDataMap.put("blinkScore", Float.toString(blinkScore));

        // The event code is passed as-is, with null for the other two arguments.
        Logger.eml("800000", null, null, emlDataMap);
    }
    
    /**
     * returns the boolean that tells us if a blink was detected by the face engine listener
     * @return boolean true if a blink was detected, false if not
     */
    public boolean isBlinkDetected(){
        return blinkDetected;
    }

    /**
     * This method returns the Rect for the last verified face
     * @return Rect Rect that has the left, top, right, and bottom values of the rect
     */
    public Rect getRect() {
        // Null before the first frame, right after start, and once a blink has triggered capture.
        return rect;
    }
    
    /**
     * This method returns true if blink detection is running, false if it is not
     * @return boolean true if blink detection is running, false if it is not
     */
    public boolean isBlinkDetectionRunning() {
        return isBlinkDetectionRunning;
    }
    
    /**
     * This method sets the boolean that indicates if blink detection is running currently
     * @param isBlinkDetectionRunning boolean to indicate if blink detection is still running
     */
    private void setBlinkDetectionRunning(boolean isBlinkDetectionRunning) {
        this.isBlinkDetectionRunning = isBlinkDetectionRunning;
    }
}
