/*
 * Holds a check payee that is either an individual or a business, and parcels all ten string
 * fields so it can travel inside a Bundle or another Parcelable. getName picks which name to show
 * from the type and from which fields are filled.
 */
package com.callenix.mobile.android.app.bank.tellercheck.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

public class PayeeDO implements Parcelable
{
	private String type;
	private String businessName;
	private String phoneNumber;
	private String addressLine1;
	private String addressLine2;
	private String individualFirstName;
	private String individualLastName;
	private String zipCode;
	private String stateName;
	private String cityName;
	
	/**
	 * Every field starts as an empty string, so getName's isEmpty calls do not hit null on a newly
	 * constructed object.
	 */
	public PayeeDO()
	{
		type = "";
		businessName = "";
		phoneNumber = "";
		addressLine1 = "";
		addressLine2 = "";
		individualFirstName = "";
		individualLastName = "";
		zipCode = "";
		stateName = "";
		cityName = "";
	}
	
	public void setBusinessName(String businessName)
	{
		this.businessName = businessName;
	}
	
	public void setIndividualFirstName(String individualFirstName)
	{
		this.individualFirstName = individualFirstName;
	}
	
	public void setIndividualLastName(String individualLastName)
	{
		this.individualLastName = individualLastName;
	}
	
	public void setType(String type)
	{
		this.type = type;
	}
	
	public String getName()
	{
		// The individual name wins only when type matches "INDIVIDUAL" case-insensitively and the
		// first name is non-empty: type "individual", first "A", last "B" gives "A B". Otherwise a
		// non-empty business name is used, and failing that the result is "". An individual with
		// an empty first name but a business name therefore returns the business name.
		if("INDIVIDUAL".equalsIgnoreCase(type) && !individualFirstName.isEmpty())
		{
			return individualFirstName+" "+individualLastName;
		}
		else if(!businessName.isEmpty())
		{
			return businessName;
		}
		else
		{
			return "";
		}
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(businessName);
		out.writeString(individualFirstName);
		out.writeString(phoneNumber);
		out.writeString(zipCode);
		out.writeString(stateName);
		out.writeString(cityName);
		out.writeString(individualLastName);
		out.writeString(type);
		out.writeString(addressLine2);
		out.writeString(addressLine1);
	}
	
	public static final Parcelable.Creator<PayeeDO> CREATOR = new Parcelable.Creator<PayeeDO>()
	{
		@Override
		public PayeeDO createFromParcel(Parcel source)
		{
			return new PayeeDO(source);
		}
		
		@Override
		public PayeeDO[] newArray(int size)
		{
			return new PayeeDO[size];
		}
	};
	
	/**
	 * Reads in the same order writeToParcel wrote; a null string that was written comes back as
	 * null, not "".
	 */
	public PayeeDO(Parcel source)
	{
		businessName = source.readString();
		individualFirstName = source.readString();
		phoneNumber = source.readString();
		zipCode = source.readString();
		stateName = source.readString();
		cityName = source.readString();
		individualLastName = source.readString();
		type = source.readString();
		addressLine2 = source.readString();
		addressLine1 = source.readString();
	}
}
