/*
 * A country choice for a P2P payment: a description, a code, a selection index and a flag, passed
 * between components as a Parcelable whose text form is the description. Fields are written and
 * read in the order description, code, index, flag.
 */
package com.callenix.mobile.android.app.eft.p2p.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

public class P2PCountryDO implements Parcelable {

	private String countryDesc = null;
	private String countryCode = null;
	/**
	 * Starts at -1 and is carried through parceling as a plain int.
	 */
	private int itemSelected = -1;
	private boolean flag;

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public P2PCountryDO(Parcel in) {
		countryDesc = in.readString();
		countryCode = in.readString();
		itemSelected = in.readInt();
		// The flag travels as a one-element boolean array, so the array read here must also have
		// length one to match what writeToParcel writes.
		boolean[] flagArray = new boolean[1];
		in.readBooleanArray(flagArray);
		flag = flagArray[0];
	}

	public String getCountryDesc() {
		return countryDesc;
	}

	public String getCountryCode() {
		return countryCode;
	}

	// The country description is used as the text form of this object
	@Override
	public String toString() {
		// Returns null when no description is set, and string concatenation then shows "null".
		return (getCountryDesc());
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(countryDesc);
		dest.writeString(countryCode);
		dest.writeInt(itemSelected);
		dest.writeBooleanArray(new boolean[] { flag });
	}

	public static final Parcelable.Creator<P2PCountryDO> CREATOR = new Parcelable.Creator<P2PCountryDO>() {
		public P2PCountryDO createFromParcel(Parcel in) {
			return new P2PCountryDO(in);
		}

		public P2PCountryDO[] newArray(int size) {
			return new P2PCountryDO[size];
		}
	};

}
