/*
 * Carries seven property attributes, all as strings, through a Parcel. The only constructor reads
 * from a Parcel, so instances come from CREATOR or a caller holding a Parcel, and the getters just
 * return what was read.
 */
package com.callenix.mobile.android.app.bank.realestate.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

public class PropertyInformationData implements Parcelable{
	
	private String bedrooms;
	private String bathrooms;
	private String rooms;
	private String livingSqFt;
	private String lotSizeSqFt;
	private String stories;
	private String built;



	public static final Parcelable.Creator<PropertyInformationData> CREATOR = new Parcelable.Creator<PropertyInformationData>() {
		public PropertyInformationData createFromParcel(Parcel in) {
			return new PropertyInformationData(in);
		}

		public PropertyInformationData[] newArray(int size) {
			return new PropertyInformationData[size];
		}
	};
	
	/**
	 * Reads the seven strings in alphabetical field order, which differs from the declaration
	 * order above; adding a field means updating this constructor and writeToParcel in step.
	 */
	public PropertyInformationData(Parcel in){

		bathrooms = in.readString();
		bedrooms = in.readString();
		built = in.readString();
		livingSqFt = in.readString();
		lotSizeSqFt = in.readString();
		rooms = in.readString();
		stories = in.readString();
	}

	public String getBedrooms() {
		return bedrooms;
	}

	public String getBathrooms() {
		return bathrooms;
	}

	public String getRooms() {
		return rooms;
	}

	public String getLivingSqFt() {
		return livingSqFt;
	}

	public String getLotSizeSqFt() {
		return lotSizeSqFt;
	}

	public String getStories() {
		return stories;
	}

	public String getBuilt() {
		return built;
	}

	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match the constructor: bathrooms, bedrooms, built, livingSqFt, lotSizeSqFt,
		// rooms, stories. A null field is written as a null string and comes back as null.
		dest.writeString(bathrooms);
		dest.writeString(bedrooms);
		dest.writeString(built);
		dest.writeString(livingSqFt);
		dest.writeString(lotSizeSqFt);
		dest.writeString(rooms);
		dest.writeString(stories);
	}

	

}
