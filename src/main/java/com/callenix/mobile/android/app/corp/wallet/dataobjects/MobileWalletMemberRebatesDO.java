/*
 * Parcelable record of one member rebate: amount, merchant, account name, masked account number
 * and posted date, all held as strings. It is the element type of the group rebate list, which
 * rebuilds each entry through CREATOR. The posted date is the only field with a setter, so it
 * alone can change after construction or unparceling.
 */
package com.callenix.mobile.android.app.corp.wallet.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

public class MobileWalletMemberRebatesDO implements Parcelable {

	public static final Parcelable.Creator<MobileWalletMemberRebatesDO> CREATOR = new Parcelable.Creator<MobileWalletMemberRebatesDO>() {
		@Override
		public MobileWalletMemberRebatesDO createFromParcel(Parcel source) {
			return new MobileWalletMemberRebatesDO(source);
		}

		@Override
		public MobileWalletMemberRebatesDO[] newArray(int size) {
			return new MobileWalletMemberRebatesDO[size];
		}
	};


	/**
	 * rebateAmount
	 */
	private String rebateAmount;
	/**
	 * merchantName
	 */
	private String merchantName;

	/**
	 * accountName
	 */
	private String accountName;

	/**
	 * maskedAccountNumber
	 */
	private String maskedAccountNumber;
	/**
	 * rebatePostedDate
	 */
	private String rebatePostedDate;

	/**
	 * maskedAccountNumber
	 */
	public String getMaskedAccountNumber() {
		return maskedAccountNumber;
	}
	/**
	 * merchantName
	 */
	public String getMerchantName() {
		return merchantName;
	}
	/**
	 * rebateAmount
	 */
	public String getRebateAmount() {
		return rebateAmount;
	}

	/**
	 * @return the rebatePostedDate
	 */
	public String getRebatePostedDate() {
		return rebatePostedDate;
	}

	/**
	 * @param rebatePostedDate the rebatePostedDate to set
	 */
	public void setRebatePostedDate(String rebatePostedDate) {
		this.rebatePostedDate = rebatePostedDate;
	}

	/**
	 * accountName
	 */
	public String getAccountName() {

		return accountName;
	}
	

	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(rebateAmount);
		dest.writeString(merchantName);
		dest.writeString(accountName);
		dest.writeString(maskedAccountNumber);
		dest.writeString(rebatePostedDate);
	}

	public MobileWalletMemberRebatesDO(){
		
	}
	
	/**
	 * A null field, for example a rebateAmount that was never set, is written as null and read
	 * back as null.
	 */
	public MobileWalletMemberRebatesDO(Parcel in) {
		rebateAmount = in.readString();
		merchantName = in.readString();
		accountName = in.readString();
		maskedAccountNumber = in.readString();
		rebatePostedDate = in.readString();
	}

}
