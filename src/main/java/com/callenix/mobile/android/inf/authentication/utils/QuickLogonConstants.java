package com.callenix.mobile.android.inf.authentication.utils;

/**
 * Base class of the QuickLogonToken.
 */
public class QuickLogonConstants {
}
