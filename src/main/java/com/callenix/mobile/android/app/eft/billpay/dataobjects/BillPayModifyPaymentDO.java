/*
 * Carries the data for changing a scheduled bill payment across Android Parcel boundaries. This
 * includes the payee, funding accounts, the holiday list and weekend flag, the first available
 * date, amount, memo, processing date, policy list and fee. Dates and amounts stay as strings,
 * with no parsing or checks here. Some fields, such as paymentKey and paymentType, have no getter
 * but still make the round trip. The object is built only from a parcel and has no setters, so
 * getters return what was read.
 */
package com.callenix.mobile.android.app.eft.billpay.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class BillPayModifyPaymentDO implements Parcelable
{
	private String paymentKey;
	private String payeeName;
	private String payeeAccountNumber;
	private String lastUsedFundingAccount;
	private String currentDate;
	private String [] holidaysString;
	private boolean allowWeekends;
	private BillPayAccountDO [] fundingAccounts;
	private String firstAvailablePaymentDate;
	private String [] amountNotifications;
	private String paymentType;
	private String paymentAmount;
	private String memo;
	private String processingDate;
	private BillPayPolicyListDO [] policyList;
	private boolean canModifyAmount;
	private String totalFeeAmount;

	public String getPaymentAmount()
	{
		return paymentAmount;
	}

	public String getMemo()
	{
		return memo;
	}

	public String getProcessingDate()
	{
		return processingDate;
	}

	public String getCurrentDate() 
	{
		return currentDate;
	}

	public String [] getHolidaysString()
	{
		return holidaysString;
	}

	public boolean isAllowWeekends() 
	{
		return allowWeekends;
	}

	public BillPayAccountDO[] getFundingAccounts() 
	{
		return fundingAccounts;
	}

	public String getFirstAvailablePaymentDate() 
	{
		return firstAvailablePaymentDate;
	}

	public String[] getAmountNotifications() 
	{
		return amountNotifications;
	}

	public boolean canModifyAmount() 
	{
		return canModifyAmount;
	}

	public String getTotalFeeAmount() 
	{
		return totalFeeAmount;
	}

	public BillPayPolicyListDO[] getPolicyList() 
	{
		return policyList;
	}

	/**
	 * Reads all 17 fields in the exact order writeToParcel writes them; strings, string arrays,
	 * byte booleans and Parcelable arrays are interleaved, so one moved line corrupts everything
	 * after it.
	 */
	public BillPayModifyPaymentDO(Parcel in)
	{
		paymentKey = in.readString();
		payeeName = in.readString();
		payeeAccountNumber = in.readString();
		lastUsedFundingAccount = in.readString();
		currentDate = in.readString();
		// A null array written by writeStringArray reads back as null, so callers of
		// getHolidaysString may get null.
		holidaysString = in.createStringArray();
		// Only the byte 1 maps to true, mirroring the 1 or 0 written for allowWeekends.
		allowWeekends = in.readByte() == 1 ? true : false;
	
		// readParcelableArray returns Parcelable[], so the elements are copied into a
		// BillPayAccountDO[]. Arrays.copyOf throws ArrayStoreException if an element is of another
		// type.
		Parcelable[] parcelableArray = in.readParcelableArray(BillPayAccountDO.class.getClassLoader());
		if (parcelableArray != null)
			fundingAccounts = Arrays.copyOf(parcelableArray, parcelableArray.length, BillPayAccountDO[].class);

		firstAvailablePaymentDate = in.readString();
		amountNotifications = in.createStringArray();
		paymentType = in.readString();
		paymentAmount = in.readString();
		memo = in.readString();
		processingDate = in.readString();
		
		// Same retyping for the policy list; a null array leaves policyList null.
		Parcelable[] parcelablePolicyArray = in.readParcelableArray(BillPayPolicyListDO.class.getClassLoader());
		if (parcelablePolicyArray != null)
			policyList = Arrays.copyOf(parcelablePolicyArray, parcelablePolicyArray.length, BillPayPolicyListDO[].class);	
		
		// canModifyAmount sits after the policy array in the stream, matching its place in
		// writeToParcel.
		canModifyAmount = in.readByte() == 1 ? true : false;
		totalFeeAmount = in.readString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Write order here is the contract for the constructor above.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(paymentKey);
		dest.writeString(payeeName);
		dest.writeString(payeeAccountNumber);
		dest.writeString(lastUsedFundingAccount);
		dest.writeString(currentDate);
		dest.writeStringArray(holidaysString);
		dest.writeByte((byte) (allowWeekends ? 1 : 0));
		dest.writeParcelableArray(fundingAccounts, 0);
		dest.writeString(firstAvailablePaymentDate);
		dest.writeStringArray(amountNotifications);
		dest.writeString(paymentType);
		dest.writeString(paymentAmount);
		dest.writeString(memo);
		dest.writeString(processingDate);
		dest.writeParcelableArray(policyList, 0);
		dest.writeByte((byte) (canModifyAmount ? 1 : 0));
		dest.writeString(totalFeeAmount);
	}

	public static final Parcelable.Creator<BillPayModifyPaymentDO> CREATOR
	= new Parcelable.Creator<BillPayModifyPaymentDO>()
	{
		public BillPayModifyPaymentDO createFromParcel(Parcel in) 
		{
			return new BillPayModifyPaymentDO(in);
		}

		public BillPayModifyPaymentDO[] newArray(int size) 
		{
			return new BillPayModifyPaymentDO[size];
		}


	};
}
