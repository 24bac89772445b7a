/*
 * Carries nine string parameters for a request that loads more account transactions, and lets them
 * pass between Android components as a Parcelable. The fields are assigned only by the Parcel
 * constructor and read through getters, with no setters, so every instance is rebuilt from a
 * Parcel. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * because Parcel reads are positional.
 */
package com.callenix.mobile.android.app.bank.accounts.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request parameters for loading more account transactions.
 */
public class AccountDetailsLoadMoreInfoRequestParams implements Parcelable
{
    /**
     * All values are kept as strings, including counts and indexes such as this one and
     * startIndex; nothing here parses them.
     */
    private String totalTransCount;
    private String transactionSearchId;
    private String mergeTransAmt;
    private String startIndex;
    private String rowNumber;
    private String itemAccountId;
    private String externalAcctType;
    private String containerType;
    private String itemId;

    public String getRowNumber() {
        return rowNumber;
    }

    public String getTotalTransCount() {
        return totalTransCount;
    }

    public String getTransactionSearchId() {
        return transactionSearchId;
    }

    public String getStartIndex() {
        return startIndex;
    }

    public String getMergeTransAmt() {
        return mergeTransAmt;
    }

    public String getItemAccountId() {
        return itemAccountId;
    }

    public String getExternalAcctType() {
        return externalAcctType;
    }

    public String getContainerType() {
        return containerType;
    }

    public String getItemId() {
        return itemId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, from totalTransCount to itemId.
     * A new field must go at the same position in both methods, or every later field shifts by one
     * slot.
     */
    public AccountDetailsLoadMoreInfoRequestParams(Parcel in) {
        totalTransCount = in.readString();
        transactionSearchId = in.readString();
        mergeTransAmt = in.readString();
        startIndex = in.readString();
        rowNumber = in.readString();
        itemAccountId = in.readString();
        externalAcctType = in.readString();
        containerType = in.readString();
        itemId = in.readString();
    }

    /**
     * Lets the Android framework rebuild instances from a Parcel through the Parcel constructor;
     * newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<AccountDetailsLoadMoreInfoRequestParams> CREATOR = new Creator<AccountDetailsLoadMoreInfoRequestParams>() {
        public AccountDetailsLoadMoreInfoRequestParams createFromParcel(Parcel source) {
            return new AccountDetailsLoadMoreInfoRequestParams(source);
        }

        public AccountDetailsLoadMoreInfoRequestParams[] newArray(int size) {
            return new AccountDetailsLoadMoreInfoRequestParams[size];
        }
    };

    /**
     * flags is ignored. A null field is written as null and comes back as null from readString.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.totalTransCount);
        out.writeString(this.transactionSearchId);
        out.writeString(this.mergeTransAmt);
        out.writeString(this.startIndex);
        out.writeString(this.rowNumber);
        out.writeString(this.itemAccountId);
        out.writeString(this.externalAcctType);
        out.writeString(this.containerType);
        out.writeString(this.itemId);
    }
}
