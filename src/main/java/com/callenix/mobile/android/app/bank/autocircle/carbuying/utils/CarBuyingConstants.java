/*
 * Shared loading-message texts and the platform line separator, exposed as static constants.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying.utils;

/**
 * Car buying constants.
 */
public class CarBuyingConstants
{
    public static final CharSequence LOADING_MORE = "Please wait, loading more results...";

    public static final CharSequence LOADING_MESSAGE = "Loading, Please wait...";

    /**
     * Read once, when the class loads.
     */
    public static final String NEWLINE = System.getProperty("line.separator");
}
