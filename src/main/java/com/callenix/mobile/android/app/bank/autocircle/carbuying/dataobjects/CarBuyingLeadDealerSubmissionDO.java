/*
 * Declares an empty class with no fields or methods.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying.dataobjects;

public class CarBuyingLeadDealerSubmissionDO
{
}
