/*
 * Holds display and eligibility values for a transaction's native button, contact number and
 * ineligible reason, read only through getters; the class itself never assigns the fields, so each
 * reads null until set elsewhere.
 */
package com.callenix.mobile.android.app.bank.accounts.dataobjects;

/**
 * LDO for the data object which will transfer transaction details data
 */
public class TransactionDetailsLDO {

    private String nativeButtonTitle;
    private String nativeButtonUrl;
    private String disableButtonInd;
    private String contactNumber;
    private String ineligibleReasonTxt;


    public String getNativeButtonTitle() {
        return nativeButtonTitle;
    }

    public String getNativeButtonUrl() {
        return nativeButtonUrl;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getIneligibleReasonTxt() {
        return ineligibleReasonTxt;
    }

    /**
     * Returns the raw disableButtonInd string unchanged; no conversion to boolean happens here, so
     * callers must interpret its text themselves.
     */
    public String getDisputeButtonDisabled() {
        return disableButtonInd;

    }

}
