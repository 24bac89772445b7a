/*
 * Passes a key/title pair through a Parcel using public fields; writeToParcel writes key then
 * title, and the Parcel constructor reads them in that order.
 */
package com.callenix.mobile.android.app.pnc.insurance.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Extra information attached to a detail value: the glossary key to look up and a title.
 */
public class InsuranceDetailsExtraInfo implements Parcelable {
	public String key;
	public String title;

	public InsuranceDetailsExtraInfo() {

	}

	/**
	 * The order must match writeToParcel: key first, then title.
	 */
	public InsuranceDetailsExtraInfo(Parcel in) {
		key = in.readString();
		title = in.readString();
	}

	/**
	 * Android looks up this CREATOR field to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<InsuranceDetailsExtraInfo> CREATOR = new Parcelable.Creator<InsuranceDetailsExtraInfo>() {
		@Override
		public InsuranceDetailsExtraInfo createFromParcel(Parcel source) {
			return new InsuranceDetailsExtraInfo(source);
		}

		@Override
		public InsuranceDetailsExtraInfo[] newArray(int size) {
			return new InsuranceDetailsExtraInfo[size];
		}
	};

	@Override
	public String toString() {
		// Null fields print as null, e.g. key: null title: Deductible.
		return "key: " + key + " title: " + title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(key);
		dest.writeString(title);
	}
}
