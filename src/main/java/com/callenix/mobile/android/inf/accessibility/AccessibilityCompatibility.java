package com.callenix.mobile.android.inf.accessibility;

import android.os.Build;
import android.view.View;

/**
 * This class implements the AccessibilityCompatibility wrapper used to provide
 * safe method calls to Android API versions that might fail.
 * 
 */
public class AccessibilityCompatibility {

    /**
     * Does nothing below API 16, so callers need no version check; the newer call lives in
     * ApiSixteenPlus.
     */
    public static void announceForAccessibility(View view, CharSequence text) {
        // Make a call to the ApiSixteenPlus class for providing backwards
        // incompatible API support
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ApiSixteenPlus.announceForAccessibility(view, text);
        }
    }

}
