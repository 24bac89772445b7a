/*
 * A Parcelable that holds a private static table of four sample rates and writes nothing when it
 * is parcelled.
 */
package com.callenix.mobile.android.inf.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioRecordHelper implements Parcelable{
	private static final int sampleRates[] = { 8000, 11025, 22050, 44100 };

@Override
public int describeContents() {
	return 0;
}
@Override
public void writeToParcel(Parcel dest, int flags) {
}

}
