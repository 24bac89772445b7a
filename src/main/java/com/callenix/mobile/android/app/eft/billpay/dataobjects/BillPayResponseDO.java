/*
 * Parcelable wrapper around a single summary string for a modified payment. It is written and read
 * back as one string, which may be null.
 */
package com.callenix.mobile.android.app.eft.billpay.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

public class BillPayResponseDO implements Parcelable
{
	private String modifyPaymentSummary;
	
	public BillPayResponseDO(Parcel in)
	{
		modifyPaymentSummary = in.readString();
	}
	
	public String getModifyPaymentSummary()
	{
		return modifyPaymentSummary;
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(modifyPaymentSummary);	
	}
	
	/**
	 * Member order inside the Creator does not matter; the framework calls createFromParcel to
	 * rebuild and newArray for typed arrays.
	 */
	public static final Parcelable.Creator<BillPayResponseDO> CREATOR
	= new Parcelable.Creator<BillPayResponseDO>()
	{
		public BillPayResponseDO[] newArray(int size) 
		{
			return new BillPayResponseDO[size];
		}

		public BillPayResponseDO createFromParcel(Parcel in) 
		{
			return new BillPayResponseDO(in);
		}
	};
}
