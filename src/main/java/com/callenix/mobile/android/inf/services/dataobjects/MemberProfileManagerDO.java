/*
 * Holds a member's first name, cell, home and work phone numbers in raw and formatted form, a
 * string array and an ID, and passes them between Android components as a Parcelable. CREATOR
 * rebuilds an instance through the Parcel constructor, which reads the fields back in the same
 * order writeToParcel wrote them.
 */
package com.callenix.mobile.android.inf.services.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

public class MemberProfileManagerDO implements Parcelable {
	String firstName;
	String primaryCellPhone;
	String primaryFormattedCellPhone;
	String primaryHomePhone;
	String primaryFormattedHomePhone;
	String primaryWorkPhone;
	String primaryFormattedWorkPhone;
	String daID;
	String[] pilots;

	public String getDaID() {
		return daID;
	}

	public static Parcelable.Creator<MemberProfileManagerDO> CREATOR = new Parcelable.Creator<MemberProfileManagerDO>() {
		public MemberProfileManagerDO createFromParcel(Parcel in) {
			return new MemberProfileManagerDO(in);
		}

		public MemberProfileManagerDO[] newArray(int size) {
			return new MemberProfileManagerDO[size];
		}
	};

	/**
	 * Reads must mirror writeToParcel exactly; pilots comes before daID here even though daID is
	 * declared first, and swapping either side alone would misread every field after it.
	 */
	public MemberProfileManagerDO(Parcel in) {
		firstName = in.readString();
		primaryCellPhone = in.readString();
		primaryFormattedCellPhone = in.readString();
		primaryHomePhone = in.readString();
		primaryFormattedHomePhone = in.readString();
		primaryWorkPhone = in.readString();
		primaryFormattedWorkPhone = in.readString();
		pilots = in.createStringArray();
		daID = in.readString();
	}

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(firstName);
		dest.writeString(primaryCellPhone);
		dest.writeString(primaryFormattedCellPhone);
		dest.writeString(primaryHomePhone);
		dest.writeString(primaryFormattedHomePhone);
		dest.writeString(primaryWorkPhone);
		dest.writeString(primaryFormattedWorkPhone);
		// The array goes before daID to match the read order in the Parcel constructor.
		dest.writeStringArray(pilots);
		dest.writeString(daID);
	}
}
