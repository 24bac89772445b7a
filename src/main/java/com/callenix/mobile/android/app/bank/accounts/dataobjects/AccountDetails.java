/*
 * Gathers an account's tasks, alerts, date-grouped transactions, detail object and load-more info,
 * and moves them through a Parcel. writeToParcel writes the three arrays and then the two single
 * objects. The Parcel constructor reads them back in the same order and copies each untyped array
 * into its typed form. possibleMatchSearchParams and holdTransactions are not parcelled and come
 * back null. This writeToParcel also writes no state inherited from SessionDataDetail.
 */
package com.callenix.mobile.android.app.bank.accounts.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.callenix.mobile.android.app.common.dataobjects.TasksDO;
import com.callenix.mobile.android.app.core.dataobject.SessionDataDetail;

import java.util.Arrays;

/**
 * Data object for account details.
 * 
 */
public class AccountDetails extends SessionDataDetail implements Parcelable
{
    
    private TasksDO[] tasks;
    
    private AlertDO[] alerts;
    
    private AccountDetailTransactionsByDate[] transactions;
    
    private AccountDetailsDetail detail;
    
    private AccountDetailsLoadMoreInfo loadMoreInfo;
    
    /**
     * @return the loadMoreInfo
     */
    public AccountDetailsLoadMoreInfo getLoadMoreInfo()
    {
        return loadMoreInfo;
    }
    
    /**
     * @return the tasks
     */
    public TasksDO[] getTasks()
    {
        return tasks;
    }
    
    /**
     * @return the transactions
     */
    public AccountDetailTransactionsByDate[] getTransactions()
    {
        return transactions;
    }
    
    /**
     * @param transactions
     *            the transactions to set
     */
    public void setTransactions(AccountDetailTransactionsByDate[] transactions)
    {
        this.transactions = transactions;
    }
    
    /**
     * @return the detail
     */
    public AccountDetailsDetail getDetail()
    {
        return detail;
    }
    
    /**
     * possibleMatchSearchParams and holdTransactions below are outside the Parcel format; only
     * getters are exposed for them here.
     */
    private ManualMatchInfo possibleMatchSearchParams;
    
    public ManualMatchInfo getPossibleMatchSearchParams()
    {
        return possibleMatchSearchParams;
    }
    
    private HoldDetailsVO[] holdTransactions;
    
    public HoldDetailsVO[] getHoldTransactions()
    {
        return holdTransactions;
    }
    
    public AlertDO[] getAlerts()
    {
        return alerts;
    }
    
    public AccountDetails()
    {
        super();
    }
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    /**
     * Each array read passes the element class's loader so that the nested CREATOR can be found. A
     * null array stays null rather than becoming an empty array.
     */
    public AccountDetails(Parcel in)
    {
        Parcelable[] _parcel = in.readParcelableArray(TasksDO.class.getClassLoader());
        if (_parcel != null)
        {
            // Arrays.copyOf with TasksDO[].class turns the Parcelable[] into a typed array, and it
            // throws ArrayStoreException if an element is not a TasksDO.
            tasks = Arrays.copyOf(_parcel, _parcel.length, TasksDO[].class);
        }
        _parcel = in.readParcelableArray(AlertDO.class.getClassLoader());
        if (_parcel != null)
        {
            alerts = Arrays.copyOf(_parcel, _parcel.length, AlertDO[].class);
        }
        _parcel = in.readParcelableArray(AccountDetailTransactionsByDate.class.getClassLoader());
        if (_parcel != null)
        {
            transactions = Arrays.copyOf(_parcel, _parcel.length, AccountDetailTransactionsByDate[].class);
        }
        // readParcelable returns the object written by writeParcelable, or null if null was
        // written. The cast relies on the writer having put an AccountDetailsDetail at this
        // position.
        detail = (AccountDetailsDetail) in.readParcelable(AccountDetailsDetail.class.getClassLoader());
        loadMoreInfo = (AccountDetailsLoadMoreInfo) in.readParcelable(AccountDetailsLoadMoreInfo.class.getClassLoader());
    }
    
    @Override
    public void writeToParcel(Parcel out, int arg1)
    {
        // The order must match the Parcel constructor: tasks, alerts, transactions, detail,
        // loadMoreInfo. Swapping two writes would make the reads cast to the wrong types.
        out.writeParcelableArray(tasks, 0);
        out.writeParcelableArray(alerts, 0);
        out.writeParcelableArray(transactions, 0);
        out.writeParcelable(detail, 0);
        out.writeParcelable(loadMoreInfo, 0);
    }
    
    /**
     * Android uses this CREATOR to rebuild AccountDetails from a Parcel and to allocate typed
     * arrays of it.
     */
    public static final Parcelable.Creator<AccountDetails> CREATOR = new Creator<AccountDetails>() {
        
        @Override
        public AccountDetails createFromParcel(Parcel source)
        {
            return new AccountDetails(source);
        }
        
        @Override
        public AccountDetails[] newArray(int size)
        {
            return new AccountDetails[size];
        }
    };
    
}
