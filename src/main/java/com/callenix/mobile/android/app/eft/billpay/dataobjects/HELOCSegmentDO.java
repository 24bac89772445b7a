/*
 * Parcelable record of six string fields, passed between Android components. The fields are
 * amount, display text, id, name, rate and note. All six are written and read back in the same
 * order, though only id, name and note have getters. Every value stays a string, with no parsing
 * here.
 */
package com.callenix.mobile.android.app.eft.billpay.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

public class HELOCSegmentDO implements Parcelable
{
	private String amount;
	private String displayText;
	private String id;
	private String name;
	private String rate;
	private String note;
	
	/**
	 * Read order must match writeToParcel exactly, since all six values are strings and a shift
	 * would silently put one field's text into another.
	 */
	public HELOCSegmentDO(Parcel in)
	{
		amount = in.readString();
		displayText = in.readString();
		id = in.readString();
		name = in.readString();
		rate = in.readString();
		note = in.readString();
	}
	
	/**
	 * Returns the id field.
	 */
	public String getIdKey()
	{
		return id;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getNote()
	{
		return note;
	}

	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(amount);
		dest.writeString(displayText);
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(rate);
		dest.writeString(note);
	}
	
	public static final Parcelable.Creator<HELOCSegmentDO> CREATOR
	= new Parcelable.Creator<HELOCSegmentDO>() 
	{
		public HELOCSegmentDO createFromParcel(Parcel in)
		{
			return new HELOCSegmentDO(in);
		}
	
		public HELOCSegmentDO[] newArray(int size)
		{
			return new HELOCSegmentDO[size];
		}
	};
}
