/*
 * Holds one name and value pair that travels between Android components in a Parcel. The Parcel
 * constructor reads the fields in the order that writeToParcel writes them, and CREATOR rebuilds
 * instances for the platform.
 */
package com.callenix.mobile.android.app.common.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One parameter of a service request that a task describes: its name and value.
 */
public class RequestParametersDO implements Parcelable {

	private String name;
	private String value;

	public RequestParametersDO() {
	}

	/**
	 * Must read name before value, to match writeToParcel; if the order differed, the two fields
	 * would come back swapped.
	 */
	protected RequestParametersDO(Parcel in) {
		name = in.readString();
		value = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(value);
	}

	public static final Parcelable.Creator<RequestParametersDO> CREATOR = new Parcelable.Creator<RequestParametersDO>() {
		@Override
		public RequestParametersDO createFromParcel(Parcel source) {
			return new RequestParametersDO(source);
		}

		@Override
		public RequestParametersDO[] newArray(int size) {
			return new RequestParametersDO[size];
		}
	};
}
