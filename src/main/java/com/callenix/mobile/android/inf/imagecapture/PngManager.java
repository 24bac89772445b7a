/*
 * Declares an empty public class with no fields or methods.
 */
package com.callenix.mobile.android.inf.imagecapture;

public class PngManager {
}
