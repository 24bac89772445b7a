/*
 * Carries one tax entry (a name, a currency and an amount) across Android Parcel boundaries.
 * CREATOR rebuilds each instance through the Parcel constructor.
 */
package com.callenix.mobile.android.app.eft.p2p.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

public class TransferTax implements Parcelable {
    private String taxName;

    public TransferTax(Parcel in) {
        this.taxName = in.readString();
        this.taxCurrency = in.readString();
        this.taxAmount = in.readDouble();
    }

    private String taxCurrency;
    private double taxAmount;

    @Override
    public void writeToParcel(Parcel out, int arg1) {
        // The write order here (name, currency, then amount) must match the read order in the
        // Parcel constructor, so any change to one needs the same change to the other.
        out.writeString(this.taxName);
        out.writeString(this.taxCurrency);
        out.writeDouble(this.taxAmount);
    }

    public static final Parcelable.Creator<TransferTax> CREATOR = new Parcelable.Creator<TransferTax>() {
        @Override
        public TransferTax[] newArray(int size) {
            return new TransferTax[size];
        }

        @Override
        public TransferTax createFromParcel(Parcel in) {
            return new TransferTax(in);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
