/*
 * Parcelable pair of a vendor name code and a vendor card identifier, used as the element type of
 * the card record's vendorCardIdentifiers list and recreated through CREATOR. Both strings are
 * written and read in the same order, vendor code first.
 */
package com.callenix.mobile.android.app.corp.wallet.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

public class MobileWalletMemberCardVendorResponseDO implements Parcelable {

	public static final Parcelable.Creator<MobileWalletMemberCardVendorResponseDO> CREATOR = new Parcelable.Creator<MobileWalletMemberCardVendorResponseDO>() {
		@Override
		public MobileWalletMemberCardVendorResponseDO createFromParcel(Parcel source) {
			return new MobileWalletMemberCardVendorResponseDO(source);
		}

		@Override
		public MobileWalletMemberCardVendorResponseDO[] newArray(int size) {
			return new MobileWalletMemberCardVendorResponseDO[size];
		}
	};

	private String vendorNameCode;
	private String vendorCardIdentifier;

    @Override
    public int describeContents() {
		return 0;
	}

    @Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(vendorNameCode);
		dest.writeString(vendorCardIdentifier);
	}
	
	public MobileWalletMemberCardVendorResponseDO() {

	}
	
	/**
	 * Reads in write order, vendorNameCode then vendorCardIdentifier; null strings come back as
	 * null.
	 */
	public MobileWalletMemberCardVendorResponseDO(Parcel in) {
		vendorNameCode = in.readString();
		vendorCardIdentifier = in.readString();
	}
	
}
