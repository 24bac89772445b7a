/*
 * Holds one teller check returned by the server: status, amount, payees, account, fees, device
 * data and create, expiry, cancel and redeem dates, all as strings. Status helpers compare the
 * whole status text case-insensitively. Date helpers hand the raw strings to
 * TellerCheckUtils.displayFormattedDate. The account number is masked to its last four digits for
 * display.
 */
package com.callenix.mobile.android.app.bank.tellercheck.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.callenix.mobile.android.app.bank.tellercheck.utils.TellerCheckUtils;

public class TellerCheckDO
{
	public static final Parcelable.Creator<TellerCheckDO> CREATOR = new Parcelable.Creator<TellerCheckDO>()
	{
		@Override
		public TellerCheckDO createFromParcel(Parcel source)
		{
			return new TellerCheckDO(source);
		}
		
		@Override
		public TellerCheckDO[] newArray(int size)
		{
			return new TellerCheckDO[size];
		}
	};
	
	private String memberNumber;
	private String status;
	private String deliveryMethod;
	private String deviceID;
	private String locationId;
	private String ofacResultId;
	private String type;
	private String updatePartyType;
	private String accountDisplayName;
	private String amount;
	private String id;
	private String cancelReasonCode;
	private PayeeDO payee2;
	private PayeeDO payee1;
	private String accountNumber;
	private String cancelReasonText;
	private String deviceOSVersion;
	private String feeAmount;
	private String cancelDate;
	private String feeWaived;
	private String deviceModelVersion;
	private String createDate;
	private String expiryDate;
	private String memoText;
	private String usaaAppID;
	private String channel;
	private String includePayee2;
	private String redeemDate;

	/**
	 * Every string starts empty and both payees as blank PayeeDO objects, so getters return
	 * non-null values on a new instance.
	 */
	public TellerCheckDO()
	{
		memberNumber = "";
		status = "";
		deliveryMethod = "";
		deviceID = "";
		locationId = "";
		ofacResultId = "";
		type = "";
		updatePartyType = "";
		accountDisplayName = "";
		amount = "";
		id = "";
		cancelReasonCode = "";
		payee2 = new PayeeDO();
		payee1 = new PayeeDO();
		accountNumber = "";
		cancelReasonText = "";
		deviceOSVersion = "";
		feeAmount = "";
		cancelDate = "";
		feeWaived = "";
		deviceModelVersion = "";
		createDate = "";
		expiryDate = "";
		memoText = "";
		usaaAppID = "";
		channel = "";
		includePayee2 = "";
		redeemDate = "";
	}
	
	public TellerCheckDO(Parcel source)
	{}
	
	public String getStatus()
	{
		return status;
	}
	
	public void setStatus(String status)
	{
		this.status = status;
	}
	
	public String getAmount()
	{
		return amount;
	}
	
	public String getId()
	{
		return id;
	}
	
	public PayeeDO getPayee2()
	{
		return payee2;
	}
	
	public PayeeDO getPayee1()
	{
		return payee1;
	}
	
	public String getExpiryDate()
	{
		return expiryDate;
	}
	
	/**
	 * Date formatting is left entirely to TellerCheckUtils; the stored fields keep the raw server
	 * text.
	 */
	public String getFormattedExpiryDate()
	{
		return TellerCheckUtils.displayFormattedDate(expiryDate);
	}
	
	public String getFormattedRedeemDate()
	{
		return TellerCheckUtils.displayFormattedDate(redeemDate);
	}
	
	public String getFormattedCancelDate()
	{
		return TellerCheckUtils.displayFormattedDate(cancelDate);
	}
	
	public boolean isReadyForPickUp()
	{
		// Each status check is a case-insensitive match on the full text, so "READY FOR PICK UP"
		// matches but extra spaces do not. The constant is the receiver, so a null status gives
		// false instead of throwing.
		return "Ready for pick up".equalsIgnoreCase(status);
	}
	
	public boolean isPickedUp()
	{
		return "Picked up".equalsIgnoreCase(status);
	}
	
	public boolean isTransactionCanceled()
	{
		return "Transaction canceled".equalsIgnoreCase(status);
	}
	
	public boolean isFraudulent()
	{
		return "FRAUDULENT".equalsIgnoreCase(status);
	}
	
	public boolean isOfacPending()
	{
		return "Fraud ofac pending".equalsIgnoreCase(status);
	}
	
	public String getFormattedAccountNumber()
	{
		// accountNumber needs at least four characters, or substring throws; "123456789" gives
		// "*6789". The detail dialog shows this value as its pay-from text.
		return "*"+accountNumber.substring(accountNumber.length() - 4, accountNumber.length());
	}
}
