/*
 * Holds one latitude and longitude pair and carries it through an Android Parcel; the CREATOR
 * rebuilds an instance by reading the two doubles back in the order writeToParcel wrote them.
 */
package com.callenix.mobile.android.app.corp.wallet.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A store location of an offer, placed as a pin on the wallet maps.
 */
public class MobileWalletLocationResponseDO implements Parcelable {

	public static final Parcelable.Creator<MobileWalletLocationResponseDO> CREATOR = new Parcelable.Creator<MobileWalletLocationResponseDO>() {
		@Override
		public MobileWalletLocationResponseDO createFromParcel(Parcel source) {
			return new MobileWalletLocationResponseDO(source);
		}

		@Override
		public MobileWalletLocationResponseDO[] newArray(int size) {
			return new MobileWalletLocationResponseDO[size];
		}
	};

	/**
	 * Both stay 0.0 when the no-argument constructor is used, until filled from a parcel.
	 */
	private double latitude;
	private double longitude;

	public MobileWalletLocationResponseDO() {
	}

	/**
	 * Reads latitude, then longitude; this order must match writeToParcel, or the two values come
	 * back swapped.
	 */
	public MobileWalletLocationResponseDO(Parcel in) {
		latitude = in.readDouble();
		longitude = in.readDouble();
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
	}
}
