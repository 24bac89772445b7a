package com.callenix.mobile.android.app.eft.dataobjects;

import java.io.Serializable;

/**
 * Data object for receive payment response
 */
public class ReceivePaymentResponseDO implements Serializable {
     
    /**
     * Serializing this response also serializes profile and every PaymentDO, so both types must be
     * Serializable.
     */
    private static final long serialVersionUID = -7154675948078909049L;
    private ProfileDO profile;
    /**
     * The array is stored and returned by reference, not copied.
     */
    private PaymentDO[] accounts;
    
    /**
     * @return the profile
     */
    public ProfileDO getProfile() {
        return profile;
    }
    
    /**
     * @param profile the profile to set
     */
    public void setProfile(ProfileDO profile) {
        this.profile = profile;
    }
    
    /**
     * @return the accounts
     */
    public PaymentDO[] getAccounts() {
        return accounts;
    }
    
    /**
     * @param accounts the accounts to set
     */
    public void setAccounts(PaymentDO[] accounts) {
        this.accounts = accounts;
    }
    
}
