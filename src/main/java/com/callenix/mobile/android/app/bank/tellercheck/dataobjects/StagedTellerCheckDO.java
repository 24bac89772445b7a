/*
 * Carries a teller-check order being set up: funding account, amount, two payees and request
 * metadata. Both constructors fix type to TELLER_CHECK and channel to MOBILE. It is Parcelable,
 * but only eight fields are written to the parcel; the remaining fields stay null on an object
 * built by the Parcel constructor.
 */
package com.callenix.mobile.android.app.bank.tellercheck.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

public class StagedTellerCheckDO implements Parcelable
{
	private String accountNumber;
	private PayeeDO payee1;
	private PayeeDO payee2;
	private String amount;
	private String type;
	private String memoText;
	private String nickname;
	private String channel;
	
	private String deliveryMethod;
	private String locationId;
	private String deviceOSVersion;
	private String deviceModelVersion;
	private String deviceId;
	private String includePayee2;
	private String usaaAppId;
	private String ipAddress;
	
	/**
	 * Uses the same defaults as the no-argument constructor except for the given amount and
	 * account number; both payees start as blank PayeeDO objects.
	 */
	public StagedTellerCheckDO(String amount, String accountNumber)
	{
		this.amount = amount;
		this.accountNumber = accountNumber;
		
		//initialize variables
		memoText = "";
		payee2 = new PayeeDO();
		payee1 = new PayeeDO();			
		channel = "MOBILE";
		deviceId = "";
		includePayee2 = "";
		usaaAppId = "";
		ipAddress = "";
		nickname = "";
		deliveryMethod = "";
		locationId = "";
		type = "TELLER_CHECK";
		deviceOSVersion = "";
		deviceModelVersion = "";
	}

	public StagedTellerCheckDO()
	{
		nickname = "";
		deliveryMethod = "";
		locationId = "";
		type = "TELLER_CHECK";
		amount = "";
		payee2 = new PayeeDO();
		payee1 = new PayeeDO();
		accountNumber = "";
		deviceOSVersion = "";
		deviceModelVersion = "";
		memoText = "";
		channel = "MOBILE";
		deviceId = "";
		includePayee2 = "";
		usaaAppId = "";				
		ipAddress = "";
	}
	
	public void setPayee2(PayeeDO payee)
	{
		payee2 = payee;
	}
	
	public void setPayee1(PayeeDO payee)
	{
		payee1 = payee;
	}
	
	/**
	 * The value is stored exactly as given, with no check on it here.
	 */
	public void setIncludePayee2(String include)
	{
		includePayee2 = include;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Write order is the contract with the Parcel constructor: account, type, amount, payee2,
		// payee1, memo, channel, includePayee2. Reordering one side without the other swaps values
		// between fields.
		dest.writeString(accountNumber);
		dest.writeString(type);
		dest.writeString(amount);
		// Payees are written as nested Parcelables, payee2 first, which the reader mirrors.
		dest.writeParcelable(payee2,flags);
		dest.writeParcelable(payee1,flags);
		dest.writeString(memoText);
		dest.writeString(channel);
		dest.writeString(includePayee2);
	}
	
	public static final Parcelable.Creator<StagedTellerCheckDO> CREATOR = new Parcelable.Creator<StagedTellerCheckDO>()
	{
		@Override
		public StagedTellerCheckDO createFromParcel(Parcel source)
		{
			return new StagedTellerCheckDO(source);
		}
		
		@Override
		public StagedTellerCheckDO[] newArray(int size)
		{
			return new StagedTellerCheckDO[size];
		}
	};
	
	public StagedTellerCheckDO(Parcel source)
	{
		accountNumber = source.readString();
		type = source.readString();
		amount = source.readString();
		// Passing PayeeDO's class loader lets the nested Parcelable's CREATOR be found when
		// unparcelling.
		payee2 = source.readParcelable(PayeeDO.class.getClassLoader());
		payee1 = source.readParcelable(PayeeDO.class.getClassLoader());
		memoText = source.readString();
		channel = source.readString();
		includePayee2 = source.readString();
	}
}
