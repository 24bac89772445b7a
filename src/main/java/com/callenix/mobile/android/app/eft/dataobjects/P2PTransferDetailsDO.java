/*
 * Parcelable record of one P2P transfer: memo, recipient contact fields, an int status, tracking
 * id, submitted date, account, amount and pay key. Its only constructor reads a Parcel, so
 * instances come from CREATOR or from code that already holds a Parcel. writeToParcel writes the
 * fields in the same order the constructor reads them.
 */
package com.callenix.mobile.android.app.eft.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Details of a P2P money transfer
 */
public class P2PTransferDetailsDO implements Parcelable
{
	private String memo;

	private String recipientEmail;

	private String recipientPhone;

	private int status;

	private String trackingId;

	private String recipientCountry;

	private String recipientName;

	private String submittedDate;

	private String account;

	private String amount;

	private String payKey;

	public String getMemo()
	{
		return memo;
	}

	public String getRecipientEmail()
	{
		return recipientEmail;
	}

	public String getRecipientPhone()
	{
		return recipientPhone;
	}

	public int getStatus()
	{
		return status;
	}

	public String getPayKey()
	{
		return payKey;
	}

	public String getAccount()
	{
		return account;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public P2PTransferDetailsDO(Parcel in)
	{
		memo = in.readString();
		recipientEmail = in.readString();
		recipientPhone = in.readString();
		// status is the only int field and is read with readInt to match writeInt in
		// writeToParcel; its place between recipientPhone and trackingId must be the same on both
		// sides.
		status = in.readInt();
		trackingId = in.readString();
		recipientCountry = in.readString();
		recipientName = in.readString();
		submittedDate = in.readString();
		account = in.readString();
		amount = in.readString();
		payKey = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(memo);
		out.writeString(recipientEmail);
		out.writeString(recipientPhone);
		out.writeInt(status);
		out.writeString(trackingId);
		out.writeString(recipientCountry);
		out.writeString(recipientName);
		out.writeString(submittedDate);
		out.writeString(account);
		out.writeString(amount);
		out.writeString(payKey);
	}

	/**
	 * CREATOR is the static field Android uses to rebuild P2PTransferDetailsDO objects and arrays
	 * from a Parcel.
	 */
	public static final Parcelable.Creator<P2PTransferDetailsDO> CREATOR = new Parcelable.Creator<P2PTransferDetailsDO>()
	{
		public P2PTransferDetailsDO createFromParcel(Parcel in)
		{
			return new P2PTransferDetailsDO(in);
		}

		public P2PTransferDetailsDO[] newArray(int size)
		{
			return new P2PTransferDetailsDO[size];
		}
	};
}
