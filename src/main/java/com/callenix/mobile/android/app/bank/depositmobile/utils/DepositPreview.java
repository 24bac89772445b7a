/*
 * Turns camera preview frames into a check capture. onPreviewFrame gates each frame on the shared
 * DepositCaptureConfig flags (device stable, no dialog, no check already being processed) and
 * hands it to processFrame. processFrame cuts four edge strips from the frame, lets native code
 * find a line in each, and watches brightness to raise too-dark or too-light dialogs. It also runs
 * autofocus and, once the check edges have held steady for framesToPass frames, crops the check
 * and passes it to the delegate. framesToPass comes from a frame count taken over the first fully
 * stable second, and the nested Handler classes end the cooldown, light, FPS and autofocus timers
 * by changing fields on this preview.
 */
package com.callenix.mobile.android.app.bank.depositmobile.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.callenix.mobile.android.app.bank.depositmobile.DepositCheckCaptureActivity;
import com.callenix.mobile.android.app.bank.depositmobile.dataobjects.LineInfo;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.ref.WeakReference;
import com.callenix.mobile.android.inf.utils.DeviceProperties;

import java.util.LinkedList;

public class DepositPreview implements Camera.PreviewCallback {

    static{
        // Loads the native library when the class is initialized, so detectLinePresentForImage and
        // isBackgroundTooLight can be bound to it.
        System.loadLibrary("BankImageUtil");
    }

    // - INTERFACES
    public interface IDepositCaptureViewDelegate {
        /**
         * These are callbacks into the capture screen. getReality's size is used to map preview
         * coordinates onto the view, and storeFullImage receives the whole frame only under auto
         * capture.
         */
        void storeFullImage(Bitmap image);
        View getReality();
        void hideCheckAndReality();
        void showPreviewImage(Bitmap image);
        void showRealityView(int x, int y, int width, int height);
        void showCheckOverlayView(DepositCheckCaptureActivity.CaptureOverlays captureOverlays);
        void showSurfaceTooDarkDialog();
        void showSurfaceTooLightDialog();
    }

    // - DATA
    ClientConfigurationManager ccm = ClientConfigurationManager.getInstance();
    private IDepositCaptureViewDelegate delegate;
    /**
     * This is the lower bound for framesToPass, read from the "bank" client configuration with a
     * default of 10.
     */
    private Integer minimumFramesToProcess = ccm.getIntProperty("bank", "minimumFramesToProcess", 10);
    /* number of frames to process before we determine device is stable enough to get a good capture */
    private int framesToPass = minimumFramesToProcess;
    /**
     * Set while processFrame works on a frame, so onPreviewFrame does not start another one; every
     * return path of processFrame clears it.
     */
    private boolean isProcessingFrame = false;
    /**
     * Edge positions from the last auto-capture frame. Zero means no accepted position, which
     * skips the jitter check on the next frame.
     */
    private int prevTopLinePosition = 0;
    private int prevLeftLinePosition = 0;
    private int prevRightLinePosition = 0;
    private int prevBottomLinePosition = 0;
    LinkedList<Long> fpsTimes = new LinkedList<Long>();
    public boolean hasDoneInitialFocus = false;
    private boolean manualCaptureIsAutoFocused = false;
    /**
     * Scales pixel tolerances: both the 50 px jitter allowance and the 20 px crop margin are
     * multiplied by it.
     */
    public double ratio = 1;
    private FPSHandlerClz fpsHandler;
    private boolean isManualLightDetectionEnabled = ccm.getBooleanProperty("bank", "isManualLightDetectionEnabled", false);
    private boolean isManualAutoFocusEnabled = ccm.getBooleanProperty("bank", "isManualAutoFocusEnabled", true);
    private boolean isKindleFireHdxFixEnabled = ccm.getBooleanProperty("bank", "isKindleFireHdxFixEnabled", true);
    public int processedFrames = 0; // Processed frames for finding check
    /**
     * Starts true when autofocus is off; otherwise it is cleared whenever the device becomes
     * unstable.
     */
    private boolean isInFocus = DepositCaptureConfig.isAutoFocusEnabled ? false : true;
    private boolean autoFocusStarted = false;
    private boolean shouldCalcFPS = true;
    /**
     * While true, onPreviewFrame drops every frame. setCoolingDown sets it and CooldownHandlerClz
     * clears it.
     */
    private boolean isCoolingDown = false;
    /* counter for frames since last fps timer expired */
    private int totalFramesProcessedForFPSCalc = 0;
    /**
     * Net counts of too-light and too-dark frames: each bad frame adds one, and each good frame
     * subtracts one, down to zero.
     */
    private int backgroundTooLight = 0;
    private int framesTooDark = 0;
    /**
     * While either flag is true, the brightness checks are skipped and processing for light
     * detection alone is paused; LightHandlerClz clears isAdjustingToLight.
     */
    public boolean isAdjustingToLight = false;
    public boolean isShowingLightDialog = false;
    //determines if cooldown for autofocus is over
    private boolean autoFocusCoolingDown = false;

    // - CONSTRUCTOR
    public DepositPreview(IDepositCaptureViewDelegate delegate) {
        this.delegate = delegate;
    }

    // - CALLBACKS
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames arriving during a cooldown are dropped before any counting.
        if (isCoolingDown) return;
        // FPS measurement: any unstable frame zeros the count and restarts the one-second window.
        // The timer therefore fires only after a full second of stable frames, and framesToPass
        // then equals the frames seen in that second.
        if (shouldCalcFPS) {
            if (!DepositCaptureConfig.isDeviceStable) {
                resetFPSCalculation();
            }
            if (fpsHandler == null) {
                fpsHandler = new FPSHandlerClz(this);
                fpsHandler.sendEmptyMessageDelayed(1, 1000);
            }
            totalFramesProcessedForFPSCalc++;
        }
        if (!DepositCaptureConfig.isProcessingCheck && DepositCaptureConfig.isDeviceStable && !DepositCaptureConfig.isDialogShowing) {
            // This path runs for auto capture, or for light detection alone when no light
            // adjustment or dialog is active. Because of the return, a pending isTakingPhoto is
            // only handled on a frame where this branch is not taken.
            if ((!isProcessingFrame && DepositCaptureConfig.isAutoCaptureEnabled) || (!isProcessingFrame && isManualLightDetectionEnabled && !isAdjustingToLight && !isShowingLightDialog)) {
                if (data != null && camera != null) {
                    processFrame(data, camera, false);
                }
                return;
            } else if (DepositCaptureConfig.isTakingPhoto) {
                // The flag is cleared before capturing, so one request yields one forced capture.
                DepositCaptureConfig.isTakingPhoto = false;
                if (data != null && camera != null) {
                    processFrame(data, camera, true);
                }
                return;
            }
        }
        // Movement cancels the focus state and the stable-frame count, and puts the check outline
        // back.
        if (!DepositCaptureConfig.isDeviceStable) {
            if (DepositCaptureConfig.isAutoFocusEnabled && this.isInFocus) {
                this.isInFocus = false;
            }
            processedFrames = 0;
            delegate.showCheckOverlayView(DepositCaptureConfig.isFrontCheckDisplayed ?  DepositCheckCaptureActivity.CaptureOverlays.FRONT_OF_CHECK : DepositCheckCaptureActivity.CaptureOverlays.BACK_OF_CHECK);
        }
    }

    public void onFPSTimerExpired() {
        int totalFrames = this.totalFramesProcessedForFPSCalc;

        /* number of frames to let pass according to fps */
        this.framesToPass = (int) (totalFrames * 1.0);
        Logger.i("frames to pass = " + this.framesToPass);
        // Example: 24 frames counted gives framesToPass 24, while 6 frames gives the minimum,
        // which is 10 by default.
        if (this.framesToPass < this.minimumFramesToProcess) {
            this.framesToPass = this.minimumFramesToProcess;
        }

        // Measurement runs once; later frames skip the FPS counting in onPreviewFrame.
        this.shouldCalcFPS = false;
    }

    public void onCooldownTimerExpired() {
        this.isCoolingDown = false;
    }

    public void onLightTimerExpired() {
        isAdjustingToLight = false;
    }

    private void resetFPSCalculation() {
        this.totalFramesProcessedForFPSCalc = 0;
        // Message 1 is removed from the old handler so its pending timer cannot end the new window
        // early.
        if (this.fpsHandler != null) this.fpsHandler.removeMessages(1);
        this.fpsHandler = new FPSHandlerClz(this);
        this.fpsHandler.sendEmptyMessageDelayed(1, 1000);
    }

    private void processFrame(byte[] data, Camera camera, boolean forceCapture) {
        this.isProcessingFrame = true;
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();

        // imageStart is the x of a 100 px wide centre column, and imageHeight is the y of a 100 px
        // high centre row. For a 1280x720 preview the strips are left (0,310,426,100), right
        // (854,310,426,100), top (590,0,100,240) and bottom (590,480,100,240).
        int imageStart = size.width / 2 - 50;
        int imageWidth = 100;
        int imageHeight = size.height / 2 - 50;

        // A forced capture skips edge detection and sends the whole frame on through
        // doManualCapture.
        if (forceCapture) {
            this.isProcessingFrame = false;
            doManualCapture(data, camera);
            return;
        }

        int resultFormMedian;
        int resultMidRightX = -1;
        int resultMidLeftX = -1;
        int resultMidTopY = -1;
        int resultMidBottomY = -1;

        android.graphics.Bitmap midLeft = CameraUtility.getAreaOfInterestFromImage(camera, data, 0,
                imageHeight, size.width / 3, imageWidth);
        android.graphics.Bitmap midRight = CameraUtility.getAreaOfInterestFromImage(camera, data,
                size.width - size.width / 3, imageHeight, size.width / 3, imageWidth);
        android.graphics.Bitmap midTop = CameraUtility.getAreaOfInterestFromImage(camera, data,
                imageStart, 0, imageWidth, size.height / 3);
        android.graphics.Bitmap midBottom = CameraUtility.getAreaOfInterestFromImage(camera, data,
                imageStart, size.height - size.height / 3, imageWidth, size.height / 3);

        // If any strip could not be extracted, this frame ends and the next frame tries again.
        if (midLeft == null || midRight == null || midTop == null || midBottom == null) {
            this.isProcessingFrame = false;
            return;
        }

        LineInfo[] lineInfos = new LineInfo[4];
        for(int i = 0; i < lineInfos.length; i++){
            lineInfos[i] = new LineInfo();
        }

        Bitmap midLeftGrey = null;
        Bitmap midRightGrey = null;
        Bitmap midTopGrey = null;
        Bitmap midBottomGrey = null;
        if (midLeft != null && midRight != null && midTop != null && midBottom != null) {

            midLeftGrey = Bitmap.createBitmap(midLeft.getWidth(), midLeft.getHeight(), Bitmap.Config.ALPHA_8);
            // Each native call fills the greyscale bitmap and the LineInfo, whose median feeds the
            // brightness check, and returns the line position within its strip. The top and bottom
            // strips look for horizontal lines, and the index order is 0 left, 1 right, 2 top, 3
            // bottom.
            resultMidLeftX = detectLinePresentForImage(midLeft, midLeftGrey, lineInfos[0], false);
            midRightGrey = Bitmap.createBitmap(midRight.getWidth(), midRight.getHeight(), Bitmap.Config.ALPHA_8);
            resultMidRightX = detectLinePresentForImage(midRight, midRightGrey, lineInfos[1], false);
            midTopGrey = Bitmap.createBitmap(midTop.getWidth(), midTop.getHeight(), Bitmap.Config.ALPHA_8);
            resultMidTopY = detectLinePresentForImage(midTop, midTopGrey, lineInfos[2], true);
            midBottomGrey = Bitmap.createBitmap(midBottom.getWidth(), midBottom.getHeight(), Bitmap.Config.ALPHA_8);
            resultMidBottomY = detectLinePresentForImage(midBottom, midBottomGrey, lineInfos[3], true);

            // midLeft and its grey copy are kept for isBackgroundTooLight and recycled after it.
            midRight.recycle();
            midRightGrey.recycle();
            midTop.recycle();
            midTopGrey.recycle();
            midBottom.recycle();
            midBottomGrey.recycle();
        }

        // This is the integer mean of the four strip medians. For medians 40, 60, 45 and 55 it
        // gives 50, which is not counted as dark.
        resultFormMedian = getAverageMedian(lineInfos[0].median, lineInfos[1].median, lineInfos[2].median, lineInfos[3].median);

        if (!isAdjustingToLight && !isShowingLightDialog) {
            if (resultFormMedian < 50) {
                // The dialog needs a net count above framesToPass * 3. With framesToPass 10, the
                // 31st net dark frame shows it, after which the count resets and the frame ends.
                if (framesTooDark++ > 5){
                    if (framesTooDark > framesToPass * 3) {
                        if (delegate != null) {
                            delegate.showSurfaceTooDarkDialog();
                        }
                        framesTooDark = 0;
                        isProcessingFrame = false;
                        return;
                    }
                }
            } else if (--framesTooDark < 0) framesTooDark = 0;
            // Only the left strip is tested for a too-light background, using the same counting as
            // the dark check.
            boolean isBackgroundTooLight = isBackgroundTooLight(midLeftGrey, midLeft);
            if (isBackgroundTooLight) {
                if (backgroundTooLight++ > 5) {
                    if (backgroundTooLight > framesToPass * 3) {
                        if (delegate != null) {
                            delegate.showSurfaceTooLightDialog();
                        }
                        backgroundTooLight = 0;
                        isProcessingFrame = false;
                        return;
                    }
                }
            } else if (--backgroundTooLight < 0) backgroundTooLight = 0;
            midLeft.recycle();
            midLeftGrey.recycle();
        }
        // processedFrames grows only while no autofocus is running. On the first counted frame,
        // and outside the 500 ms autofocus cooldown, one autofocus starts, and its callback clears
        // autoFocusStarted.
        if (isManualAutoFocusEnabled) {
            if (!autoFocusStarted) {
                processedFrames++;
            }
            if (processedFrames == 1 && !autoFocusStarted && !autoFocusCoolingDown) {
                hasDoneInitialFocus = true;
                autoFocusStarted = true;
                autoFocusCoolingDown = true;
                new AutoFocusCooldownHandlerClz(this).sendMessageDelayed(new Message(), 500);
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        autoFocusStarted = false;
                    }
                });
            }
            // Once enough frames have passed, autofocus is marked as not running.
            if (processedFrames >= framesToPass) {
                autoFocusStarted = false;
            }
        }
        if (DepositCaptureConfig.isAutoCaptureEnabled) {
            // Check corner positions are similar between processed frames
            // and if not reject new position
            double prevFrameDifferenceAllowance = 50;
            // If any edge moved more than 50 * ratio pixels since the last frame, all four are
            // zeroed. Zeroed values fail the positive test below and are stored as previous, so
            // the next frame is accepted without comparison. Example: with ratio 1, top moving
            // from 100 to 160 is 60 > 50, so the frame is rejected.
            if (prevTopLinePosition != 0 && prevBottomLinePosition != 0 && prevRightLinePosition != 0 && prevLeftLinePosition != 0) {
                if (Math.abs(resultMidTopY - prevTopLinePosition) > (int) (prevFrameDifferenceAllowance * ratio) || Math.abs(resultMidBottomY - prevBottomLinePosition) > (int) (prevFrameDifferenceAllowance * ratio) ||
                        Math.abs(resultMidLeftX - prevLeftLinePosition) > (int) (prevFrameDifferenceAllowance * ratio) || Math.abs(resultMidRightX - prevRightLinePosition) > (int) (prevFrameDifferenceAllowance * ratio)) {
                    Logger.i("validation failed, resetting values... ");
                    resultMidTopY = 0;
                    resultMidBottomY = 0;
                    resultMidLeftX = 0;
                    resultMidRightX = 0;
                }
            }

            prevTopLinePosition = resultMidTopY;
            prevBottomLinePosition = resultMidBottomY;
            prevLeftLinePosition = resultMidLeftX;
            prevRightLinePosition = resultMidRightX;

            // Right and bottom positions are relative to strips starting two thirds across and two
            // thirds down, while the left and top strips start at 0. The crop adds 20 * ratio on
            // each side. Example: for 1280x720, ratio 1, left 100, top 80, right 300 and bottom
            // 150, right becomes 1153 and bottom 630, giving a crop at (80,60) of size 1093x590.
            int resultMidBottomAbsoluteY = size.height * 2 / 3 + resultMidBottomY;
            int resultMidRightAbsoluteX = size.width * 2 / 3 + resultMidRightX;
            int croppedCheckStartY = resultMidTopY - (int) (20 * this.ratio);
            int croppedCheckStartX = resultMidLeftX - (int) (20 * this.ratio);
            int croppedCheckHeight = resultMidBottomAbsoluteY - resultMidTopY + (int) (40 * this.ratio);
            int croppedCheckWidth = resultMidRightAbsoluteX - resultMidLeftX + (int) (40 * this.ratio);

            // All four edges must be found (positive) before the outline is drawn; otherwise the
            // overlay returns and counting restarts.
            if (resultMidLeftX > 0 && resultMidRightX > 0 && resultMidTopY > 0 && resultMidBottomY > 0) {

                // Without manual autofocus, the same focus counting runs here, but only while a
                // check is detected.
                if(!isManualAutoFocusEnabled){
                    // Do auto focus
                    if (!autoFocusStarted) {
                        processedFrames++;
                    }
                    if (processedFrames == 1 && !autoFocusStarted && !autoFocusCoolingDown) {
                        hasDoneInitialFocus = true;
                        autoFocusStarted = true;
                        autoFocusCoolingDown = true;
                        new AutoFocusCooldownHandlerClz(this).sendMessageDelayed(new Message(), 500);
                        camera.autoFocus(new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {
                                autoFocusStarted = false;
                            }
                        });
                    }
                }

                // Maps preview pixels to the reality view's size so the outline matches the
                // screen.
                float widthRatio = (float) delegate.getReality().getWidth() / size.width;
                float heightRatio = (float) delegate.getReality().getHeight() / size.height;
                delegate.showRealityView((int) (croppedCheckStartX * widthRatio), (int) (croppedCheckStartY * heightRatio), (int) (croppedCheckWidth * widthRatio), (int) (croppedCheckHeight * heightRatio));

                // Capture happens only after framesToPass frames with all edges found.
                if (processedFrames >= framesToPass) {
                    processImageFromCamera(camera, data, croppedCheckStartX, croppedCheckStartY, croppedCheckWidth, croppedCheckHeight);
                    autoFocusStarted = false;
                }
            } else {
                delegate.showCheckOverlayView(DepositCaptureConfig.isFrontCheckDisplayed ? DepositCheckCaptureActivity.CaptureOverlays.FRONT_OF_CHECK : DepositCheckCaptureActivity.CaptureOverlays.BACK_OF_CHECK);
                processedFrames = 0;
            }
        }
        this.isProcessingFrame = false;
    }

    private void processImageFromCamera(Camera camera, byte[] data, int croppedCheckStartX, int croppedCheckStartY, int croppedCheckWidth,
                                        int croppedCheckHeight) {
        // Under auto capture the whole frame is also stored, scaled by validateImageSize using the
        // crop's width and aspect ratio.
        if (DepositCaptureConfig.isAutoCaptureEnabled){//only call this last step if autocapture
            Camera.Parameters parameters =camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();

            Bitmap checkFull = CameraUtility.getAreaOfInterestFromImage(camera, data, 0, 0, size.width, size.height);
            if (checkFull == null){
                Logger.e("check is null!");
                return;
            }
            checkFull = rotateImageIfNeeded(checkFull);

            checkFull = CameraUtility.validateImageSize(checkFull, 1280, croppedCheckWidth, (float)croppedCheckHeight / croppedCheckWidth);
            this.delegate.storeFullImage(checkFull);
        }

        // For a manual capture the crop is the whole frame.
        Bitmap newCheck = CameraUtility.getAreaOfInterestFromImage(camera, data, croppedCheckStartX, croppedCheckStartY, croppedCheckWidth,
                croppedCheckHeight);
        if (newCheck == null) {
            Logger.e("check is null!");
        } else {
            newCheck = rotateImageIfNeeded(newCheck);
            newCheck = CameraUtility.validateImageSize(newCheck, 1280, croppedCheckWidth, (float)croppedCheckHeight / croppedCheckWidth );
            // Setting isProcessingCheck stops frame processing in onPreviewFrame and stops the
            // sensor listener from updating stability.
            DepositCaptureConfig.isProcessingCheck = true;
            this.delegate.hideCheckAndReality();
            this.delegate.showPreviewImage(newCheck);
        }
    }

    private Bitmap rotateImageIfNeeded(Bitmap bm){
        Bitmap result = bm;
        // Turns the bitmap 180 degrees when the rotation setting is on and
        // DeviceProperties.isRotationOffBy180 reports true; otherwise it returns the same bitmap.
        if(isKindleFireHdxFixEnabled && DeviceProperties.isRotationOffBy180()){
            Matrix mat = new Matrix();
            mat.setRotate(180);
            result = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), mat, false);
        }
        return result;
    }

    // - HELPER METHODS

    public void setCoolingDown(boolean isCC) {
        // While true, every preview frame is dropped; CooldownHandlerClz ends this through
        // onCooldownTimerExpired.
        this.isCoolingDown = isCC;
    }

    private void doManualCapture(byte[] data, Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        // Passes the full preview size as the crop, so the forced capture keeps the whole frame.
        processImageFromCamera(camera, data, 0,0, size.width, size.height);
    }

    public int getAverageMedian(int b1, int b2, int b3, int b4){
        // Integer division truncates: 10, 11, 12 and 12 give 11.
        return (b1+b2+b3+b4)/4;
    }

    private native int detectLinePresentForImage(Bitmap bmp, Bitmap bmpGray, LineInfo lineInfo, boolean horizontal);

    private native boolean isBackgroundTooLight(Bitmap greyscaleImage, Bitmap rgbImage);

    // - INNER CLASSES

    public static class CooldownHandlerClz extends Handler {
        /**
         * Each handler holds the preview through the WeakReference wrapper and does nothing when
         * get() returns null.
         */
        WeakReference<DepositPreview> dpv;

        public CooldownHandlerClz(DepositPreview dp) {
            this.dpv = new WeakReference<DepositPreview>(dp);
        }

        @Override
        public void handleMessage(Message msg) {
            if (this.dpv != null && this.dpv.get() != null) {
                this.dpv.get().onCooldownTimerExpired();
            }
        }
    }

    public static class FPSHandlerClz extends Handler {
        WeakReference<DepositPreview> previewHandler;

        private FPSHandlerClz(DepositPreview previewHandler) {
            this.previewHandler = new WeakReference<DepositPreview>(previewHandler);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs one second after the message is sent on the first frame or by
            // resetFPSCalculation.
            if (this.previewHandler.get() != null)
                this.previewHandler.get().onFPSTimerExpired();
        }
    }

    public static class LightHandlerClz extends Handler {
        WeakReference<DepositPreview> dpv;

        public LightHandlerClz(DepositPreview dp) {
            this.dpv = new WeakReference<DepositPreview>(dp);
        }

        @Override
        public void handleMessage(Message msg) {
            if (this.dpv != null && this.dpv.get() != null) {
                // Ends the light-adjustment pause, which re-enables the brightness checks.
                this.dpv.get().onLightTimerExpired();
            }
        }
    }

    public static class AutoFocusCooldownHandlerClz extends Handler {
        WeakReference<DepositPreview> dpv;

        public AutoFocusCooldownHandlerClz(DepositPreview dp) {
            this.dpv = new WeakReference<DepositPreview>(dp);
        }

        @Override
        public void handleMessage(Message msg) {
            if (this.dpv != null && this.dpv.get() != null) {
                // Ends the 500 ms gap after an autofocus start, so processFrame can start another
                // autofocus once processedFrames is 1 again.
                this.dpv.get().autoFocusCoolingDown = false;
            }
        }
    }
}
