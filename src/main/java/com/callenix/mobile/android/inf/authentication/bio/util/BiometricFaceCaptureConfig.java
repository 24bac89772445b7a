package com.callenix.mobile.android.inf.authentication.bio.util;

/**
 * Configuration values for face capture. All public.
 * 
 * Changes to these values will impact user experience.
 */
public class BiometricFaceCaptureConfig {

    /**
     * Boolean to indicate device stability.
     */
    public static boolean isDeviceStable = false;

    /**
     * Boolean to indicate image is being processed.
     */
    public static boolean isProcessingCheck = false;

    /**
     * Boolean to indicate that dialog is showing and UI interaction is paused.
     */
    public static boolean isDialogShowing = false;

    /**
     * Boolean to indicate if auto capture is enabled and image taking is automatic.
     */
    public static boolean isAutoCaptureEnabled = true;

    /**
     * Boolean to indicate if auto focus is enabled.
     */
    public static boolean isAutoFocusEnabled = false;

    /**
     * Boolean to indicate when image is in process of being captured.
     */
    public static boolean isTakingPhoto = false;

    /**
     * Boolean to indicate when the front facing camera should be used.
     */
    public static boolean useFrontFacing = true;
    
    /**
     * This boolean is to indicate if the face was properly aligned without tilt or turning.
     */
    public static boolean isFrontCheckDisplayed = false;
    
    /**
     * This boolean is to indicate if sound is enabled on this device.
     */
    public static boolean isSoundEnabled = false;
    
    /**
     * Boolean that describes if the front facing camera is already in use.
     */
    public static boolean isFrontCameraLocked = false;
    
    /**
     * Boolean to indicate if flash is turned on.
     */
    public static boolean useFlash = false;
}
