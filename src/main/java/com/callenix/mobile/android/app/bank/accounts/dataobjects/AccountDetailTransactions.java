/*
 * Holds one account transaction as mostly string fields and moves part of it between Android
 * components through a Parcel. writeToParcel and the Parcel constructor handle the same twelve
 * values in the same order, and CREATOR connects that constructor to Android's Parcelable
 * mechanism. Any field outside those twelve, such as accountName, additionalData, loadMoreInfo or
 * the forecast flags, is null in an object rebuilt from a Parcel. Flag values arrive as strings,
 * and only isPFMTransaction turns its flag into a boolean.
 */
package com.callenix.mobile.android.app.bank.accounts.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Data object for a specific account detail transaction.
 * 
 */
public class AccountDetailTransactions implements Parcelable
{
    /**
     * Balance is kept as the text it was given; nothing in this class parses or formats it.
     */
    private String balance;
    
    private String amount;
    
    private String descriptionLine1;
    
    private String descriptionLine2;
    
    private String categoryId;
    
    /**
     * categoryLevelId has no getter or setter; within this class it is only read from and written
     * to a Parcel.
     */
    private String categoryLevelId;
    
    private String categoryName;
    
    private String transId;
    
    private String date;
    
    /**
     * Kept as raw text; isPFMTransaction() turns it into a boolean.
     */
    private String isPFMTransaction;
    
    private String merchantDescription;
    
    /**
     * Serializable extra data that writeToParcel does not write, so it is null in a copy rebuilt
     * from a Parcel.
     */
    private AccountDetailsAdditionalData additionalData;
    
    private String accountName;
    
    /**
     * Starts at -1, which getIcon returns until setIcon is called. The transient modifier only
     * keeps it out of Java serialization. writeToParcel still writes it, so its value survives a
     * Parcel round trip.
     */
    private transient int icon = -1;
    
    /**
     * Read-only through this class's methods; its only assignment inside the class is in the
     * Parcel constructor.
     */
    private String containerType;
    
    /**
     * @return the balance
     */
    public String getBalance()
    {
        return balance;
    }
    
    /**
     * @param balance
     *            the balance to set
     */
    public void setBalance(String balance)
    {
        this.balance = balance;
    }
    
    /**
     * @return the amount
     */
    public String getAmount()
    {
        return amount;
    }
    
    /**
     * @return the descriptionLine1
     */
    public String getDescriptionLine1()
    {
        return descriptionLine1;
    }
    
    /**
     * @param descriptionLine1
     *            the descriptionLine1 to set
     */
    public void setDescriptionLine1(String descriptionLine1)
    {
        this.descriptionLine1 = descriptionLine1;
    }
    
    /**
     * @return the descriptionLine2
     */
    public String getDescriptionLine2()
    {
        return descriptionLine2;
    }
    
    /**
     * @param descriptionLine2
     *            the descriptionLine2 to set
     */
    public void setDescriptionLine2(String descriptionLine2)
    {
        this.descriptionLine2 = descriptionLine2;
    }
    
    /**
     * @return the date
     */
    public String getDate()
    {
        return date;
    }
    
    /**
     * @param date
     *            the date to set
     */
    public void setDate(String date)
    {
        this.date = date;
    }
    
    public String getAccountName()
    {
        return accountName;
    }
    
    public void setAccountName(String accountName)
    {
        this.accountName = accountName;
    }
    
    /**
     * None of the fields declared from here to the end of the class are written to the Parcel, so
     * each one is null in an object rebuilt from one.
     */
    private String itemAccountId;
    
    public String getItemAccountId()
    {
        return itemAccountId;
    }
    
    private String manualTransactionRequestId;
    
    public String getManualTransactionRequestId()
    {
        return manualTransactionRequestId;
    }
    
    private String manualTransactionId;
    
    public String getManualTransactionId()
    {
        return manualTransactionId;
    }
    
    /**
     * manualTransactionId has a setter, while manualTransactionRequestId above it has only a
     * getter.
     */
    public void setManualTransactionId(String manualTransactionId)
    {
        this.manualTransactionId = manualTransactionId;
    }
    
    private String description;
    
    public String getDescription()
    {
        return description;
    }
    
    private String siteTransactionId;
    
    public String getSiteTransactionId()
    {
        return siteTransactionId;
    }
    
    private String transType;
    
    public String getTransType()
    {
        return transType;
    }
    
    private String checkNumber;
    
    public String getCheckNumber()
    {
        return checkNumber;
    }
    
    private String frequency;
    
    public String getFrequency()
    {
        return frequency;
    }
    
    public String getContainerType()
    {
        return containerType;
    }
    
    private String endDate;
    
    public String getEndDate()
    {
        return endDate;
    }
    
    private String postDate;
    
    public String getPostDate()
    {
        return postDate;
    }
    
    private String transactionDate;
    
    public String getTransactionDate()
    {
        return transactionDate;
    }
    
    private String isManualTransaction;
    
    public String getIsManualTransaction()
    {
        return isManualTransaction;
    }
    
    /**
     * transient keeps transCount out of Java serialization, and it is also absent from the Parcel
     * format.
     */
    private transient String transCount;
    
    public void setTransCount(String transCount)
    {
        this.transCount = transCount;
    }
    
    private String additionalDetails;
    
    public String getAdditionalDetails()
    {
        return additionalDetails;
    }
    
    private String virtualRunningBalance;
    
    public String getVirtualRunningBalance()
    {
        return virtualRunningBalance;
    }
    
    private String scheduledTrnxErrorMsg;
    
    public void setScheduledTrnxErrorMsg(String scheduledTrnxErrorMsg)
    {
        this.scheduledTrnxErrorMsg = scheduledTrnxErrorMsg;
    }
    
    /**
     * This flag and the forecast, funds-transfer and previous-day flags below are returned as raw
     * strings. Unlike isPFMTransaction, no boolean conversion is done, so callers compare the text
     * themselves.
     */
    private String isCreditCardForecastTransaction;
    
    public String getIsCreditCardForecastTransaction()
    {
        return isCreditCardForecastTransaction;
    }
    
    private String isLifeForecastTransaction;
    
    public String getIsLifeForecastTransaction()
    {
        return isLifeForecastTransaction;
    }
    
    private String isALSForecastTransaction;
    
    public String getIsALSForecastTransaction()
    {
        return isALSForecastTransaction;
    }
    
    private String isFundsTransferTransaction;
    
    public String getIsFundsTransferTransaction()
    {
        return isFundsTransferTransaction;
    }
    
    private String isPreviousDayTransaction;
    
    public String getIsPreviousDayTransaction()
    {
        return isPreviousDayTransaction;
    }
    
    /**
     * Same type as AccountDetails.loadMoreInfo, but this copy is not parcelled, whereas
     * AccountDetails writes its own.
     */
    private AccountDetailsLoadMoreInfo loadMoreInfo;
    
    public AccountDetailsLoadMoreInfo getLoadMoreInfo()
    {
        return loadMoreInfo;
    }
    
    /**
     * @return the icon
     */
    public int getIcon()
    {
        return icon;
    }
    
    /**
     * @param icon
     *            the icon to set
     */
    public void setIcon(int icon)
    {
        this.icon = icon;
    }
    
    /**
     * @return whether isPFMTransaction is "true"
     */
    public boolean isPFMTransaction()
    {
        // Returns true only for a non-empty value equal to "true" ignoring case. For example,
        // "TRUE" or "True" give true, while null, "" or "yes" give false.
        return !(TextUtils.isEmpty(isPFMTransaction)) && "true".equalsIgnoreCase(isPFMTransaction);
    }
    
    /**
     * @return the categoryId
     */
    public String getCategoryId()
    {
        return categoryId;
    }
    
    /**
     * @return the categoryName
     */
    public String getCategoryName()
    {
        return categoryName;
    }
    
    /**
     * @param categoryName
     *            the categoryName to set
     */
    public void setCategoryName(String categoryName)
    {
        this.categoryName = categoryName;
    }
    
    /**
     * @return the merchantDescription
     */
    public String getMerchantDescription()
    {
        return merchantDescription;
    }
    
    /**
     * @return the transId
     */
    public String getTransId()
    {
        return transId;
    }
    
    /**
     * @return the additionalData
     */
    public AccountDetailsAdditionalData getAdditionalData()
    {
        return additionalData;
    }
    
    /**
     * Leaves every field null except icon, which keeps its initial -1.
     */
    public AccountDetailTransactions()
    {
        super();
    }
    
    @Override
    public int describeContents()
    {
        // Returns 0 because no special contents, such as file descriptors, are flattened into the
        // Parcel.
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order of these writes is the Parcel format. The Parcel constructor must read in
        // exactly the same order, so adding a field means changing both methods.
        dest.writeString(balance);
        dest.writeString(amount);
        dest.writeString(descriptionLine1);
        dest.writeString(descriptionLine2);
        dest.writeString(categoryId);
        dest.writeString(categoryLevelId);
        dest.writeString(categoryName);
        dest.writeString(transId);
        dest.writeString(date);
        dest.writeString(merchantDescription);
        // icon is written as an int between strings, so a read that skipped or reordered it would
        // shift every later value.
        dest.writeInt(icon);
        dest.writeString(containerType);
    }
    
    /**
     * Rebuilds an object by reading the twelve values in writeToParcel's order. The field
     * initializer runs first, and then icon is overwritten with the parcelled int.
     */
    public AccountDetailTransactions(Parcel in)
    {
        balance = in.readString();
        amount = in.readString();
        descriptionLine1 = in.readString();
        descriptionLine2 = in.readString();
        categoryId = in.readString();
        categoryLevelId = in.readString();
        categoryName = in.readString();
        transId = in.readString();
        date = in.readString();
        merchantDescription = in.readString();
        icon = in.readInt();
        containerType = in.readString();
    }
    
    /**
     * Android looks up this static CREATOR field to rebuild instances. createFromParcel delegates
     * to the Parcel constructor, and newArray allocates a typed array of nulls.
     */
    public static final Parcelable.Creator<AccountDetailTransactions> CREATOR = new Parcelable.Creator<AccountDetailTransactions>() {
        @Override
        public AccountDetailTransactions createFromParcel(Parcel source)
        {
            return new AccountDetailTransactions(source);
        }
        
        @Override
        public AccountDetailTransactions[] newArray(int size)
        {
            return new AccountDetailTransactions[size];
        }
    };
}
