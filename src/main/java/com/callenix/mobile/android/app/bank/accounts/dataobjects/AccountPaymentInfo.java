/*
 * Holds two description lines and an integer payment status, and is parcelable so it can pass
 * between Android components. The no-argument constructor leaves both strings null and the status
 * 0. Otherwise values come from a Parcel, read in the order writeToParcel writes them: both
 * strings, then the int.
 */
package com.callenix.mobile.android.app.bank.accounts.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountPaymentInfo implements Parcelable
{
    private String descriptionLine1;
    private String descriptionLine2;
    private int paymentStatus;

    public String getDescriptionLine1()
    {
        return descriptionLine1;
    }

    public String getDescriptionLine2()
    {
        return descriptionLine2;
    }

    public int getPaymentStatus()
    {
        return paymentStatus;
    }

    /**
     * Parcelable needed methods
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(descriptionLine1);
        dest.writeString(descriptionLine2);
        dest.writeInt(paymentStatus);

    }

    public AccountPaymentInfo()
    {

    }

    /**
     * Must mirror writeToParcel; reading the int before the strings would misalign every value.
     */
    public AccountPaymentInfo(Parcel in)
    {
        this.descriptionLine1 = in.readString();
        this.descriptionLine2 = in.readString();
        this.paymentStatus = in.readInt();

    }

    public static final Creator<AccountPaymentInfo> CREATOR = new Creator<AccountPaymentInfo>()
    {
        public AccountPaymentInfo createFromParcel(Parcel source)
        {
            return new AccountPaymentInfo(source);
        }

        public AccountPaymentInfo[] newArray(int size)
        {
            return new AccountPaymentInfo[size];
        }
    };

}
