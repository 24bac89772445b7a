package com.callenix.mobile.android.inf.authentication.bio.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.media.AudioManager;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.pilot.PilotConfigurationManager;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Utility methods to be used for the biometric camera
 * 
 */
public class BiometricUtil {

    /**
     * 
     * Return camera previewSize and pictureSize [0] is the pictureSize, [1] is the previewSize
     * 
     * @param camera
     *            The camera whose sizes should be determined.
     * 
     * @return an array with the picture size and the preview size.
     */
    public static Size[] getCameraSizes(Camera camera) {
        // Returns [picture size, preview size]. Either entry can be null when no exact 640x480
        // size or exact-ratio size exists.
        Logger.i("inside getCameraSizes");
        final Camera.Parameters params = camera.getParameters();

        final List<Size> previewSizes = params.getSupportedPreviewSizes();
        final List<Size> pictureSizes = params.getSupportedPictureSizes();

        // desired width and height
        final int idealWidth = 640;
        // The desired ratio is 480/640 = 0.75, so the fallback accepts only sizes whose
        // height/width is exactly 0.75, e.g. 1280x960 or 1600x1200.
        final int idealHeight = 480;
        Size cameraSize = null;

        Size idealSize = null;

        cameraSize = getIdealSize(idealWidth, idealHeight, pictureSizes);

        idealSize = getIdealSize(idealWidth, idealHeight, previewSizes);

        // if we don't have a camera size, then try again
        if (cameraSize == null) {
            idealSize = getIdealSize(idealWidth, idealHeight, previewSizes);
            cameraSize = getIdealSize(idealWidth, idealHeight, pictureSizes);
        }

        Logger.d("ideal size = " + idealSize + ", camera size = " + cameraSize);
        // The preview size is set only when both sizes were found. If the picture size is missing,
        // the preview size in params is left unchanged.
        if (idealSize != null && cameraSize != null) {
            Logger.d("setting best size to : " + idealSize.width + " x " + idealSize.height);
            params.setPreviewSize(idealSize.width, idealSize.height);
        }

        if (cameraSize != null) {
            Logger.d("setting best camera size to: " + cameraSize.width + " x " + cameraSize.height);
            params.setPictureSize(cameraSize.width, cameraSize.height);
        }

        return new Size[] { cameraSize, idealSize };
    }

    /**
     * The first exact width-and-height match in list order wins. Otherwise the largest size with
     * the exact same ratio is used, or null if there is none.
     */
    private static Size getIdealSize(int idealWidth, int idealHeight, List<Size> pictureSizes) {
        // desired ratio
        final double desiredAspectRatio = (double) idealHeight / (double) idealWidth;

        // try to find an exact match for what we want
        final Iterator<Size> iter = pictureSizes.iterator();
        Size idealSize = null;
        while (iter.hasNext()) {
            final Size s = iter.next();
            if (s.width == idealWidth && s.height == idealHeight) {
                idealSize = s;
                break;
            }
        }

        Logger.d("idealSize==", idealSize);

        if (idealSize == null) {
            idealSize = getIdealSizeByRatio(desiredAspectRatio, pictureSizes);
        }

        return idealSize;
    }

    private static Size getIdealSizeByRatio(double desiredAspectRatio, List<Size> previewSizes) {
        Logger.i("inside getIdealSizeByRatio");
        Size largestSize = null;
        int largestPixelCount = 0;
        // we didn't find an exact match
        Iterator<Size> iter = previewSizes.iterator();
        while (iter.hasNext()) {
            Size s = iter.next();

            // Only sizes with more pixels than the current best are checked, so among matching
            // sizes the largest wins whatever the list order. On a tie, the earlier size stays.
            if (s.width * s.height > largestPixelCount) {
                double aspectRatio = (double) s.height / (double) s.width;

                // This uses exact double equality: 960/1280 = 0.75 passes, while 1080/1920 =
                // 0.5625 does not.
                if (aspectRatio == desiredAspectRatio) {
                    // this ratio is better than the largest we have, and acceptable to the client
                    largestSize = s;
                    // set the largest pixel count to be this size.
                    largestPixelCount = s.width * s.height;
                }
            }

            Logger.d("w x h: " + s.width + " x " + s.height);
        }

        Logger.d("largestPixelCount==" + largestPixelCount);
        if (largestSize != null) {
            Logger.d("largestSize.width==" + largestSize.width);
            Logger.d("largestSize.height==" + largestSize.height);
        }

        return largestSize;
    }

    /**
     * Search through the available camera sizes and return the optimal size to use.
     * 
     * @param sizes
     *            The sizes supported by our device
     * @param width
     *            The current screens width
     * @param height
     *            The current screens height
     * @return The optimal size
     */
    public static Size getOptimalCameraSize(List<Size> sizes, int width, int height) {
        // Returns the first size in list order whose width is at most the screen width. For width
        // 1080 and [1920x1080, 960x720, 640x480], it picks 960x720.
        double targetRatio = (double) height / width;

        // A null list returns null. An empty list, or one with no size narrow enough, also returns
        // null.
        if (sizes == null) {
            return null;
        }

        Size optimalSize = null;

        int targetWidth = width;

        Logger.d("width: ", width, ", height", height);

        // First we are looking at the sizes that are less than the width we are passing, that will give something that's
        // not all pixelated and to big
        for (int i = 0; i < sizes.size(); i++) {
            Size size = sizes.get(i);
            Logger.d("size.width: ", size.width, ", size.height", size.height);

            double ratio = (double) size.height / (double) size.width;
            Logger.d("Ratio is: " + ratio + ", targetRatio is: " + targetRatio);
            if (size.width <= targetWidth) {
                optimalSize = size;
                // found our size, get out of this for loop
                Logger.d("Optimal size selected: " + size.width + " x " + size.height);
                break;
            }
        }

        // nothing found, search again from the end of the list
        if (optimalSize == null) {
            for (int i = sizes.size() - 1; i >= 0; i--) {
                Size size = sizes.get(i);
                Logger.d("size.width: ", size.width, ", size.height", size.height);
                if (size.width <= targetWidth) {
                    optimalSize = size;
                    // found our size, get out of this for loop
                    Logger.d("Optimal size selected: " + size.width + " x " + size.height);
                    break;
                }
            }
        }

        return optimalSize;
    }

    /**
     * Search through the available camera sizes and return the optimal size to use.
     * 
     * @param sizes
     *            The sizes supported by our device
     * @param width
     *            The current screens width
     * @param height
     *            The current screens height
     * @return The optimal size
     */
    public static Size getOptimalPreviewSize(List<Size> sizes, int width, int height) {
        // A size qualifies in the first pass when its height/width is within 0.2 of screen
        // height/width. For example, a 1080x810 screen gives 0.75: 1280x720 (0.5625) is within
        // range but too wide, and 960x720 is chosen.
        final double ASPECT_TOLERANCE = 0.2;
        double targetRatio = (double) height / width;

        if (sizes == null) {
            return null;
        }

        Size optimalSize = null;
        int targetWidth = 0;
        // The target width is capped at 1600, so wider screens still get a size no wider than
        // 1600.
        if (width > 1600) {
            targetWidth = 1600;
        } else {
            targetWidth = width;
        }
        Logger.d("BiometrcUtil", "width: ", width, ", height", height);

        // First we are looking at the sizes that are less than the width we are passing and that match the aspect
        // ratio within the tolerance
        for (int i = 0; i < sizes.size(); i++) {
            Size size = sizes.get(i);
            Logger.d("BiometrcUtil", "size.width: ", size.width, ", size.height", size.height);
            double ratio = (double) size.height / (double) size.width;
            Logger.d("Ratio is: " + ratio + ", targetRatio is: " + targetRatio);
            // For a portrait screen, e.g. 1080x1920 (ratio 1.78), landscape camera sizes all fall
            // outside the tolerance, so the fallback loop decides.
            if ((Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)) {
                continue;
            }
            Logger.d("Math.abs( size.width - targetWidth ): " + Math.abs(size.width - targetWidth));
            if (size.width <= targetWidth) {
                optimalSize = size;

                // found our size, get out of this for loop
                Logger.d("Optimal size selected: " + size.width + " x " + size.height);
                break;
            }

        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            // The fallback ignores ratio and scans from the end of the list, taking the first size
            // no wider than the target. If none is narrow enough, the result is null.
            for (int i = sizes.size() - 1; i >= 0; i--) {
                Size size = sizes.get(i);
                Logger.d("BiometrcUtil", "size.width: ", size.width, ", size.height", size.height);
                double ratio = (double) size.height / (double) size.width;
                Logger.d("Ratio is: " + ratio + ", targetRatio is: " + targetRatio);
                if (size.width <= targetWidth) {
                    optimalSize = size;

                    // found our size, get out of this for loop
                    Logger.d("Optimal size selected: " + size.width + " x " + size.height);
                    break;
                }
            }
        }

        return optimalSize;
    }

    /**
     * Unbinds drawables within a view starting from the top root of the view.
     * 
     * @param view
     *            The view to remove drawables from.
     */
    public static void unbindDrawables(View view) {
        try {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            // AdapterView is skipped because its removeAllViews throws
            // UnsupportedOperationException, so its children are not unbound either.
            if (view instanceof ViewGroup && !(view instanceof AdapterView<?>)) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
                view.setBackgroundResource(0);
            }
        } catch (Exception exe) {
            // Any exception ends the walk for the rest of this subtree and is only logged.
            Logger.e("unbindDrawables failed to unbind view.");
        }
    }

    /**
     * Get dimensions of the current screen 0 = width, 1 = height
     * 
     * @param activity
     *            The activity we want the screen dims for.
     * @return the dimensions of the screen
     */
    public static int[] getScreenDimensions(Activity activity) {
        int[] dims = null;

        // get our disply and height
        Display display = activity.getWindowManager().getDefaultDisplay();
        dims = new int[2];
        // Index 0 is the width and index 1 is the height, both in pixels.
        dims[0] = display.getWidth(); // deprecation
        dims[1] = display.getHeight(); // deprecation

        return dims;
    }

    /**
     * Get the current environment from the mobile domain, leverages the BaseApplicationSession singleton
     * 
     * @return the host along with the path, such as; www.host.example/path/
     */
    public static String getEnvironment() {
        String environment = null;
        BaseApplicationSession application = BaseApplicationSession.getInstance();

        try {
            URI uri = new URI(application.getMobileDomain());
            environment = uri.getHost() + uri.getPath();
        } catch (URISyntaxException uriEx) {
            // log it and return null
            Logger.e("Error retrieving environment", uriEx);
        }

        Logger.d("the environment selected is: " + environment);
        return environment;
    }

    /**
     * Returns the difference in time in milliseconds between the two dates. This is just a helper for when we have two dates and
     * just want the difference between the two and dont have to worry about which is greater.
     * 
     * @param firstDate
     *            first date
     * @param secondDate
     *            second date
     * @return the difference in time in milliseconds between the two dates
     */
    public static long getDurationInMilliSeconds(Date firstDate, Date secondDate) {
        // Always the absolute difference. If either date is null the result is 0. For example,
        // 10:00:05 and 10:00:00 give 5000 in either order.
        long duration = 0;

        // make sure that each one is not null before we go on
        if (secondDate != null && firstDate != null) {
            // if the second date is greater than the first date subtract the first from the second
            if (secondDate.compareTo(firstDate) > 0) {
                duration = secondDate.getTime() - firstDate.getTime();
            } else {
                // else subtract the second from the first
                duration = firstDate.getTime() - secondDate.getTime();
            }
        }

        Logger.d("Total duration: " + duration);

        return duration;
    }

    /**
     * Deletes from internal storage any biometric files that might be in there
     * 
     * @param context
     *            the context whose internal files are checked
     * 
     */
    public static void deleteBiometricsFromInternalStorageIfExist(Context context) {
        // loop through all the files
        for (String file : context.fileList()) {
            // delete any recording files
            if (file.contains("Recording")) {

                // delete the file from internal app storage
                Logger.d("file to be deleted: " + file);
                // Any internal file whose name contains "Recording" anywhere is deleted. The match
                // is case-sensitive.
                context.deleteFile(file);
            }
        }
    }

    /**
     * Gets the devices density from a new DisplayMetrics object filled from the default display.
     * 
     * @param activity
     *            the parent activity
     * @return the density Dpi value gotten from the devices DisplayMetrics, should be 120, 160, 240, and so forth...
     */
    public static int getDeviceDensity(Activity activity) {
        // we want to get this in real time since it could always change
        DisplayMetrics metrics = new DisplayMetrics();

        // A fresh DisplayMetrics is filled on every call, so the value reflects the current
        // display.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.densityDpi;
    }

    /**
     * This method iterates through all the view objects in the rootLayout object and sets an onClickHandler
     * 
     * @param rootLayout
     *            the parent layout that we are creating a touch listener for
     * @param onClickListener
     *            the click listener we are assigning to each tag
     */
    public static void assignClickHandler(ViewGroup rootLayout, OnClickListener onClickListener) {
        // loop through all children
        for (int i = 0; i < rootLayout.getChildCount(); i++) {

            // if we have another view group, then recurse through that view
            if (rootLayout.getChildAt(i) instanceof ViewGroup) {
                // re-execute for all nested views, even if it contains images
                assignClickHandler((ViewGroup) rootLayout.getChildAt(i), onClickListener);
            } else {
                // else we can set on click listener
                rootLayout.getChildAt(i).setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * Returns if biometrics are enabled on this device. Bio Pilot is on if we are in the test pilot or PROD pilot.
     * 
     * @return True if biometrics are enabled on this device, false if disabled
     */
    public static boolean isBioEnabledPilot() {
        // Being in either pilot is enough.
        return PilotConfigurationManager.getInstance().isInPilot("BIOMETRICS_PILOT_TEST")
                || PilotConfigurationManager.getInstance().isInPilot("BIOMETRICS_PILOT_PROD");
    }

    /**
     * This method enables sound and haptic feedback for devices.
     */
    public static void enableHapticFeedback() {
        // vibrate for 300 milliseconds when image is snapped
        Vibrator vibrator = (Vibrator) BaseApplicationSession.getInstance()
                                                             .getSystemService(Context.VIBRATOR_SERVICE);
        // vibrate needs the VIBRATE permission in the manifest.
        vibrator.vibrate(300);

        // play a sound effect
        AudioManager mgr = (AudioManager) BaseApplicationSession.getInstance()
                                                                .getSystemService(Context.AUDIO_SERVICE);
        mgr.playSoundEffect(AudioManager.FX_KEY_CLICK);
    }

    /**
     * This method checks the CCM to see if the isBiometricEnabled property is set to true or false.
     * 
     * @return True when isBiometricEnabled is set to true in the CCM, false otherwise
     */
    public static boolean isBioEnabledCcm() {
        // A missing property falls back to "false". parseBoolean treats anything other than "true"
        // (ignoring case) as false.
        String isBioEnabledString = ClientConfigurationManager.getInstance()
                                                              .getProperty("Biometrics",
                                                                           "isBiometricEnabled",
                                                                           Boolean.toString(false));
        return Boolean.parseBoolean(isBioEnabledString);

    }
    
    /**
     * Method tells whether or not the user has successfully created a biometric template, as stored in the shared
     * preferences.
     * 
     * @return boolean if the user is or is imminently enrolled in biometrics.
     */
    public static boolean isEnrolledInBiometrics() {
        // Uses the same key as setIsEnrolledInBiometrics; the two must stay identical.
        return SharedPrefsHelper.retrieveBooleanSharedPref("isEnrolledInBiometric");
    }

    
    /**
     * Stores in the shared preferences whether or not the user has successfully created a biometric template.
     * 
     * @param enrolledInDaon
     *            boolean to indicate whether or not the user has successfully enrolled in biometrics
     */
    public static void setIsEnrolledInBiometrics(boolean enrolledInDaon) {
        SharedPrefsHelper.writeBooleanSharedPref("isEnrolledInBiometric", enrolledInDaon);
    }
    
    /**
     * Construct a generic generated EML exception that we can use to add custom data in to the logger for data we need to pass
     * out. This method also gets the environment on it's own and assigns a captureType, therefore it is mandatory to pass this in
     * some way.
     * 
     * @param captureType
     *            the type of face capture taking place
     * @param eventType
     *            the type of event, so far it's only FACE_CAPTURE
     * @param customEMLDataDescriptor
     *            string that describes any additional EML data you want to pass in
     * @param fileName
     *            class name for this exception instance
     * @param methodName
     *            method name for this instance
     * @return Throwable if it can be logged for EML purposes it will
     */
    public static Throwable genEmlException(String captureType,
                                            String eventType,
                                            String customEMLDataDescriptor,
                                            String fileName,
                                            String methodName) {
        // This exception is never thrown here. It only carries the EML text, which goes into the
        // method name of a single stack frame.
        Throwable emlExc = new Exception();
        // build our string builder
        StringBuilder emlParamsBuilder = new StringBuilder();
        emlParamsBuilder.append("process_name=EntBiometricAuth ");
        // next put in the environment
        emlParamsBuilder.append("targetEnv=" + BiometricUtil.getEnvironment() + " ");
        // add the capture type at the end of the descriptor
        emlParamsBuilder.append("captureType=" + captureType + " ");
        // put in the event type at the end of the descriptor
        emlParamsBuilder.append("eventType=" + eventType + " ");

        // if we have any other strings to add
        if (customEMLDataDescriptor != null) {
            // The descriptor is appended after the trailing space, so it should itself be
            // space-separated key=value pairs. Null values in the fixed fields show up as "null".
            emlParamsBuilder.append(customEMLDataDescriptor);
        }
        // the EML data is carried in the method name of a single stack trace element
        StackTraceElement bioAuthEmlElement = new StackTraceElement(fileName,
                                                                    methodName + " " + emlParamsBuilder.toString(),
                                                                    null,
                                                                    0);

        StackTraceElement stackTraceElementArray[] = { bioAuthEmlElement };
        // The stack trace is replaced with just the one element that carries the data.
        emlExc.setStackTrace(stackTraceElementArray);

        return emlExc;
    }
    
    /**
     * This method returns if the user has completed their first verification or registration attempt.
     * @return true if the user has successfully logged in or registered successfully.
     */
    public static boolean isFirstBiometricVerification(){
        // Uses the same key as setIsFirstBiometricVerification; the two must stay identical.
        return SharedPrefsHelper.retrieveBooleanSharedPref("is_first_biometric_verification");
    }
    
    /**
     * This method sets the shared preference for is(not)FirstVerification which is then logged during authentication attempts
     *
     * @param isFirstVerification boolean toindicate whether or not the user was successful when they log in
     */
    public static void setIsFirstBiometricVerification(boolean isFirstVerification){
        SharedPrefsHelper.writeBooleanSharedPref("is_first_biometric_verification", isFirstVerification);
    }
}
