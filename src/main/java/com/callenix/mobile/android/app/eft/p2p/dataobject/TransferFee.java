/*
 * One named fee with its currency and amount, parceled as two strings followed by a double; the
 * charges response holds arrays of these for its fee lists.
 */
package com.callenix.mobile.android.app.eft.p2p.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

public class TransferFee implements Parcelable {

	private String feeName;
	private String feeCurrency;
	private double feeAmount;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The only constructor; it reads name, currency and amount in the order writeToParcel writes
	 * them.
	 */
	public TransferFee(Parcel in) {
		feeName = in.readString();
		feeCurrency = in.readString();
		feeAmount = in.readDouble();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(feeName);
		dest.writeString(feeCurrency);
		dest.writeDouble(feeAmount);
	}

	public static final Parcelable.Creator<TransferFee> CREATOR = new Parcelable.Creator<TransferFee>() {
		public TransferFee[] newArray(int size) {
			return new TransferFee[size];
		}

		public TransferFee createFromParcel(Parcel source) {
			return new TransferFee(source);
		}
	};

}
