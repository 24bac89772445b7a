package com.callenix.mobile.android.inf.accessibility;

import android.view.View;

public class ApiSixteenPlus {

    /**
     * Announces the given text to accessibility services through the view.
     */
    public static void announceForAccessibility(final View view, final CharSequence text) {
        // View.announceForAccessibility exists from API 16 on; call this only behind that check.
        view.announceForAccessibility(text);
    }
}
