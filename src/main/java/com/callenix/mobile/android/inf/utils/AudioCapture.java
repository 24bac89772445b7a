/*
 * A Parcelable with no fields, which writes nothing to a Parcel and reports no special contents.
 */
package com.callenix.mobile.android.inf.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioCapture implements Parcelable{

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
