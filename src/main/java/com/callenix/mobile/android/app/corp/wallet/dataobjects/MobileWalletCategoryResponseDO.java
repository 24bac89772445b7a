/*
 * Carries one offer category name and can cross between Android components as a Parcelable,
 * writing and reading just that single string.
 */
package com.callenix.mobile.android.app.corp.wallet.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category of an offer, e.g. "ONLINE" for offers without a store.
 */
public class MobileWalletCategoryResponseDO implements Parcelable {

	/**
	 * Android looks up this static CREATOR field to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<MobileWalletCategoryResponseDO> CREATOR = new Parcelable.Creator<MobileWalletCategoryResponseDO>() {
		@Override
		public MobileWalletCategoryResponseDO createFromParcel(Parcel source) {
			return new MobileWalletCategoryResponseDO(source);
		}

		@Override
		public MobileWalletCategoryResponseDO[] newArray(int size) {
			return new MobileWalletCategoryResponseDO[size];
		}
	};

	private String name;

	public MobileWalletCategoryResponseDO() {
	}

	/**
	 * Must read fields in the order writeToParcel writes them; a field added to one needs the same
	 * position in the other.
	 */
	public MobileWalletCategoryResponseDO(Parcel in) {
		name = in.readString();
	}

	public String getName() {
		return name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
	}
}
