/*
 * A Parcelable pair of account type and encrypted key. The Parcel constructor reads the two
 * strings in the order that writeToParcel writes them, and CREATOR rebuilds instances for the
 * platform.
 */
package com.callenix.mobile.android.app.common.help.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Account details that come with an account the assistant leads to: its type and encrypted key.
 */
public class AdditionalData implements Parcelable {

	private String acctType;
	private String encryptedKey;

	public AdditionalData() {
	}

	/**
	 * Reading acctType before encryptedKey must match the write order. Both strings are passed
	 * through as they are, with no decryption here.
	 */
	protected AdditionalData(Parcel in) {
		acctType = in.readString();
		encryptedKey = in.readString();
	}

	public String getAcctType() {
		return acctType;
	}

	public String getEncryptedKey() {
		return encryptedKey;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(acctType);
		dest.writeString(encryptedKey);
	}

	public static final Parcelable.Creator<AdditionalData> CREATOR = new Parcelable.Creator<AdditionalData>() {
		@Override
		public AdditionalData createFromParcel(Parcel source) {
			return new AdditionalData(source);
		}

		@Override
		public AdditionalData[] newArray(int size) {
			return new AdditionalData[size];
		}
	};
}
