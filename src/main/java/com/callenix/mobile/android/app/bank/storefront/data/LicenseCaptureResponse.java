/*
 * Declares an empty class with no fields, methods or constructors of its own.
 */
package com.callenix.mobile.android.app.bank.storefront.data;

public class LicenseCaptureResponse
{
}
