package com.callenix.mobile.android.app.common.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Member contact details. The same fields are parceled and also turned into JSON by serialize().
 */
public class MemberProfile implements Parcelable {
	
	public static Parcelable.Creator<MemberProfile> CREATOR = new Parcelable.Creator<MemberProfile>() {
        @Override
        public MemberProfile createFromParcel(Parcel in) {
            return new MemberProfile(in);
        }

        @Override
        public MemberProfile[] newArray(int size) {
            return new MemberProfile[size];
        }
    };
    
    
	/**
	 * Package-private with no setters. Only the Parcel constructor assigns them. firstName and the
	 * unformatted home and work phones have no getters but are still parceled and serialized.
	 */
	String firstName;
	String primaryCellPhone;
	String primaryFormattedCellPhone;
	String primaryHomePhone;
	String primaryFormattedHomePhone;
	String primaryWorkPhone;
	String primaryFormattedWorkPhone;
	String[] pilots;
	
	/**
	 * This is list of Pilot users for a member.
	 */
	public String[] getPilots() {
		return pilots;
	}

	/**
	 * This is member's primary cellphone.
	 */
	public String getPrimaryCellPhone() {
		return primaryCellPhone;
	}

	/**
	 * This is a formatted version of member's primary Cellphone.
	 */
	public String getPrimaryFormattedCellPhone() {
		return primaryFormattedCellPhone;
	}

	/**
	 * This is a formatted version of member's primary Homephone.
	 */
	public String getPrimaryFormattedHomePhone() {
		return primaryFormattedHomePhone;
	}

	/**
	 * This is a formatted version of member's primary WorkPhone.
	 */
	public String getPrimaryFormattedWorkPhone() {
		return primaryFormattedWorkPhone;
	}


	public MemberProfile(Parcel in){
		firstName = in.readString();
		primaryCellPhone = in.readString();
		primaryFormattedCellPhone = in.readString();
		primaryHomePhone = in.readString();
		primaryFormattedHomePhone = in.readString();
		primaryWorkPhone = in.readString();
		primaryFormattedWorkPhone = in.readString();
		// Gives null when a null array was written, so getPilots() may return null.
		pilots = in.createStringArray();
	}
	
	@Override
	public int describeContents() {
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
		dest.writeStringArray(pilots);
	}
	
	/**
	 * Serializes MemberProfile object to json string.
	 */
	public String serialize()
	{
		// Gson reads fields directly, so fields without getters are included. The static CREATOR
		// and, by default, null fields are left out.
		Gson gson = new Gson();
		
		return gson.toJson(this);
	}
}
