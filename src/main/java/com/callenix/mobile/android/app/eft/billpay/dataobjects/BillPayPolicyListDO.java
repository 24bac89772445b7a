/*
 * Parcelable pair of a policy name and its amount, both kept as strings. It is used as the element
 * type of the policy list in the payment modification data. The two strings are written and read
 * back in the same order: name, then amount.
 */
package com.callenix.mobile.android.app.eft.billpay.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

public class BillPayPolicyListDO implements Parcelable
{
	private String policyName;
	private String policyAmount;

	/**
	 * Reads name before amount, matching writeToParcel; swapping either side would exchange the
	 * two values.
	 */
	public BillPayPolicyListDO(Parcel in)
	{
		policyName = in.readString();
		policyAmount = in.readString();
	}

	public String getPolicyName() 
	{
		return policyName;
	}

	public String getPolicyAmount() 
	{
		return policyAmount;
	}

	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(policyName);
		dest.writeString(policyAmount);

	}

	public static final Parcelable.Creator<BillPayPolicyListDO> CREATOR
	= new Parcelable.Creator<BillPayPolicyListDO>() 
	{
		public BillPayPolicyListDO createFromParcel(Parcel in) 
		{
			return new BillPayPolicyListDO(in);
		}

		public BillPayPolicyListDO[] newArray(int size) 
		{
			return new BillPayPolicyListDO[size];
		}
	};
}
