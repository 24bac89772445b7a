/*
 * Read-only view of an account's conversion details: a legacy account number, boolean indicators
 * for conversion, legacy activity, vendor and conversion time, and two date label strings.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class InvestmentAccountProfile
{

    private String legacyAccountNumber;
    /**
     * No field is set inside the class, so the booleans default to false and the strings to null
     * unless they are filled from outside.
     */
    private boolean convertedAccountIndicator;
    private boolean legacyActivityIndicator;
    private boolean vendorAccountIndicator;
    private boolean isConversionTimeIndicator;
    /**
     * Both label strings are returned as stored; no date parsing or formatting happens here.
     */
    private String beforeFTDDateLabel;
    private String afterFTDDateLabel;
    public String getLegacyAccountNumber()
    {
        return legacyAccountNumber;
    }
    public boolean isConvertedAccountIndicator()
    {
        return convertedAccountIndicator;
    }
    public boolean isLegacyActivityIndicator()
    {
        return legacyActivityIndicator;
    }
    public boolean isVendorAccountIndicator()
    {
        return vendorAccountIndicator;
    }
    public boolean isConversionTimeIndicator()
    {
        return isConversionTimeIndicator;
    }
    public String getBeforeFTDDateLabel()
    {
        return beforeFTDDateLabel;
    }
    public String getAfterFTDDateLabel()
    {
        return afterFTDDateLabel;
    }

   
}
