package com.callenix.mobile.android.app.bank.accounts.dataobjects;

import java.io.Serializable;

/**
 * Data object holding the values of a single account.
 */
public class AccountRow implements Serializable
{

    /**
     * A fixed serialVersionUID keeps already serialized rows readable after compatible changes.
     * Changing it makes reading old data fail with InvalidClassException.
     */
    private static final long serialVersionUID = -6790039599598277388L;
    private String acctNumber;
    /**
     * The balance is held as text and is never parsed or formatted here.
     */
    private String currBalance;
    private String acctDefaultName;
    private String acctNickName;
    private String encryptedKey;
    private String acctType;

    /**
     * This field is package-private and not transient, so default serialization writes it.
     * AccountAdditionalData must therefore be Serializable, or writing a row with a non-null value
     * throws NotSerializableException.
     */
    AccountAdditionalData additionalData;

    /**
     * @return the additionalData
     */
    public AccountAdditionalData getAdditionalData()
    {
        return additionalData;
    }

    /**
     * @param additionalData
     *            the additionalData to set
     */
    public void setAdditionalData(AccountAdditionalData additionalData)
    {
        this.additionalData = additionalData;
    }

    /**
     * @return the acctNumber
     */
    public String getAcctNumber()
    {
        return acctNumber;
    }

    /**
     * @param acctNumber
     *            the acctNumber to set
     */
    public void setAcctNumber(String acctNumber)
    {
        this.acctNumber = acctNumber;
    }

    /**
     * @return the currBalance
     */
    public String getCurrBalance()
    {
        return currBalance;
    }

    /**
     * @param currBalance
     *            the currBalance to set
     */
    public void setCurrBalance(String currBalance)
    {
        this.currBalance = currBalance;
    }

    /**
     * @return the acctDefaultName
     */
    public String getAcctDefaultName()
    {
        return acctDefaultName;
    }

    /**
     * @param acctDefaultName
     *            the acctDefaultName to set
     */
    public void setAcctDefaultName(String acctDefaultName)
    {
        this.acctDefaultName = acctDefaultName;
    }

    /**
     * @return the acctNickName
     */
    public String getAcctNickName()
    {
        return acctNickName;
    }

    /**
     * @param acctNickName
     *            the acctNickName to set
     */
    public void setAcctNickName(String acctNickName)
    {
        this.acctNickName = acctNickName;
    }

    /**
     * @return the encryptedKey
     */
    public String getEncryptedKey()
    {
        return encryptedKey;
    }

    /**
     * @param encryptedKey
     *            the encryptedKey to set
     */
    public void setEncryptedKey(String encryptedKey)
    {
        this.encryptedKey = encryptedKey;
    }

    public String getAcctType()
    {
        return acctType;
    }

    public void setAcctType(String acctType)
    {
        this.acctType = acctType;
    }

}
