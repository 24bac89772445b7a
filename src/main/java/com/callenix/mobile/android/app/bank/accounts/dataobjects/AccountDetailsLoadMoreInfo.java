/*
 * Carries the text and request parameters needed to fetch more account detail data, and lets them
 * travel between Android components as a Parcelable. writeToParcel writes the two strings and then
 * the nested request parameters, and the Parcel constructor reads them back in that same order.
 */
package com.callenix.mobile.android.app.bank.accounts.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountDetailsLoadMoreInfo implements Parcelable
{

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Same order as writeToParcel; requestParams is rebuilt with its own class loader and is null
     * when null was written.
     */
    public AccountDetailsLoadMoreInfo(Parcel in)
    {
        loadMoreText = in.readString();
        loadMoreDescription = in.readString();
        requestParams = in.readParcelable(AccountDetailsLoadMoreInfoRequestParams.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(loadMoreText);
        out.writeString(loadMoreDescription);
        out.writeParcelable(requestParams, 0);
    }

    public static final Parcelable.Creator<AccountDetailsLoadMoreInfo> CREATOR = new Parcelable.Creator<AccountDetailsLoadMoreInfo>()
    {
        @Override
        public AccountDetailsLoadMoreInfo createFromParcel(Parcel source)
        {
            return new AccountDetailsLoadMoreInfo(source);
        }

        @Override
        public AccountDetailsLoadMoreInfo[] newArray(int size)
        {
            return new AccountDetailsLoadMoreInfo[size];
        }
    };

    public String getLoadMoreText()
    {
        return loadMoreText;
    }

    public AccountDetailsLoadMoreInfoRequestParams getRequestParams()
    {
        return requestParams;
    }

    private String loadMoreText;
    private String loadMoreDescription;
    private AccountDetailsLoadMoreInfoRequestParams requestParams;
}
