/*
 * Keeps camera-capture flags in static fields shared across the whole process. reset clears the
 * per-session flags and then rereads the user settings from shared preferences.
 * initWithDeviceProperties then forces settings to suit the hardware. Order matters: calling reset
 * or loadPrefs after initWithDeviceProperties overwrites the useFrontFacing and
 * isAutoCaptureEnabled values it forced.
 */
package com.callenix.mobile.android.app.bank.depositmobile.utils;

import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

/**
 * Provides a static way to store deposit specific configuration.
 * 
 * 
 */
public class DepositCaptureConfig
{
    public static boolean	isDeviceStable			= false;
    public static boolean	isProcessingCheck		= false;
    public static boolean	isDialogShowing			= false;
    public static boolean	isAutoCaptureEnabled	= false;
    public static boolean	isAutoFocusEnabled		= false;
    public static boolean	isTakingPhoto			= false;
    public static boolean	useFrontFacing			= false;
    public static boolean	isFrontCheckDisplayed	= false;
    public static boolean	isSoundEnabled			= false;
    public static boolean	isFrontCameraLocked		= false;
    public static boolean	useFlash				= false;

    /**
     * Leaves isAutoFocusEnabled and isFrontCameraLocked untouched; only the five transient flags
     * are cleared before the saved settings are reloaded.
     */
    public static void reset()
    {
        isDeviceStable = false;
        isProcessingCheck = false;
        isDialogShowing = false;
        isTakingPhoto = false;
        isFrontCheckDisplayed = false;
        loadPrefs();
    }

    /**
     * Sound and auto-capture default to on when nothing is stored; front-facing and flash default
     * to off.
     */
    public static void loadPrefs()
    {
        isSoundEnabled = SharedPrefsHelper.retrieveBooleanSharedPref(
                "deposit_sound_effects_enabled", true);
        isAutoCaptureEnabled = SharedPrefsHelper.retrieveBooleanSharedPref(
                "deposit_auto_capture_enabled", true);
        useFrontFacing = SharedPrefsHelper.retrieveBooleanSharedPref("deposit_use_front_facing",
                false);
        useFlash = SharedPrefsHelper.retrieveBooleanSharedPref("deposit_flash_enabled", false);
    }

    /**
     * Only pushes flags one way: with no rear camera it locks to the front camera with
     * auto-capture on, and it never clears the lock. It only ever sets isAutoFocusEnabled to
     * false.
     */
    public static void initWithDeviceProperties()
    {
        if (!DeviceProperties.hasRearFacingCamera())
        {
            isFrontCameraLocked = true;
            useFrontFacing = true;
            isAutoCaptureEnabled = true;
        }
        if (!DeviceProperties.hasRearFacingCameraWithAutoFocusLens())
        {
            isAutoFocusEnabled = false;
        }
    }
}
