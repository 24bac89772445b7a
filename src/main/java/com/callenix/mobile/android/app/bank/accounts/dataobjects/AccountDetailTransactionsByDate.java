/*
 * Bundles a date string, a transaction array and a count string so that transactions sharing a
 * date travel together through a Parcel. writeToParcel and the Parcel constructor use the same
 * order: date, then the array, then the count. Nested transactions are parcelled through their own
 * writeToParcel, so only the fields that method writes survive.
 */
package com.callenix.mobile.android.app.bank.accounts.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * Data object for account detail transactions grouped by date.
 * 
 */
public class AccountDetailTransactionsByDate implements Parcelable
{
    
    /**
     * date has only a setter, but it is still written to and read from the Parcel.
     */
    private String date;
    
    private AccountDetailTransactions[] transactions;
    
    /**
     * Unlike the transient transCount in AccountDetailTransactions, this count is parcelled.
     */
    private String transCount;
    
    public void setDate(String date)
    {
        this.date = date;
    }
    
    /**
     * @return the transactions
     */
    public AccountDetailTransactions[] getTransactions()
    {
        return transactions;
    }
    
    /**
     * @param transactions
     *            the transactions to set
     */
    public void setTransactions(AccountDetailTransactions[] transactions)
    {
        this.transactions = transactions;
    }
    
    public String getTransCount()
    {
        return transCount;
    }
    
    public AccountDetailTransactionsByDate()
    {
        super();
    }
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    public AccountDetailTransactionsByDate(Parcel in)
    {
        date = in.readString();
        // readParcelableArray returns a Parcelable[], which cannot be cast to
        // AccountDetailTransactions[], so Arrays.copyOf builds a typed array of the same length. A
        // null array written by writeToParcel reads back as null and leaves transactions null.
        Parcelable[] _parcel = in.readParcelableArray(AccountDetailTransactions[].class.getClassLoader());
        if (_parcel != null)
        {
            transactions = Arrays.copyOf(_parcel, _parcel.length, AccountDetailTransactions[].class);
        }
        transCount = in.readString();
    }
    
    @Override
    public void writeToParcel(Parcel out, int arg1)
    {
        out.writeString(date);
        // Each element is written together with its class name, which the read side uses to find
        // that element's CREATOR.
        out.writeParcelableArray(transactions, 0);
        out.writeString(transCount);
    }
    
    public static final Parcelable.Creator<AccountDetailTransactionsByDate> CREATOR = new Parcelable.Creator<AccountDetailTransactionsByDate>() {
        @Override
        public AccountDetailTransactionsByDate createFromParcel(Parcel source)
        {
            return new AccountDetailTransactionsByDate(source);
        }
        
        @Override
        public AccountDetailTransactionsByDate[] newArray(int size)
        {
            return new AccountDetailTransactionsByDate[size];
        }
    };
}
