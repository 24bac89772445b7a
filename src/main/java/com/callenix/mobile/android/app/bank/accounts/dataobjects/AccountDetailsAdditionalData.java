/*
 * Holds three plain string values with getters and setters, stored through Java serialization.
 * AccountDetailTransactions keeps one of these as additionalData but does not parcel it.
 */
package com.callenix.mobile.android.app.bank.accounts.dataobjects;

import java.io.Serializable;

public class AccountDetailsAdditionalData implements Serializable
{
    /**
     * A fixed UID keeps serialized instances readable while the fields stay compatible; changing
     * it makes them fail to deserialize.
     */
    private static final long serialVersionUID = 361894383441664511L;
    
    private String manageAccountUrl;
    
    public String getManageAccountUrl()
    {
        return manageAccountUrl;
    }
    
    public void setManageAccountUrl(String manageAccountUrl)
    {
        this.manageAccountUrl = manageAccountUrl;
    }
    
    private String checkImageUrl;
    
    public String getCheckImageUrl()
    {
        return checkImageUrl;
    }
    
    public void setCheckImageUrl(String checkImageUrl)
    {
        this.checkImageUrl = checkImageUrl;
    }
    
    /**
     * Kept as text; nothing here converts it to a number or a time.
     */
    private String secondsSinceEpoch;
    
    public String getSecondsSinceEpoch()
    {
        return secondsSinceEpoch;
    }
    
    public void setSecondsSinceEpoch(String secondsSinceEpoch)
    {
        this.secondsSinceEpoch = secondsSinceEpoch;
    }
    
}
