/*
 * Carries one account's transfer details (number, nicknames, balance, type code, eligibility
 * values, contact photo URI, deposit agreement URL and a savings flag) so Android components can
 * pass it as a Parcel or Java serialization can store it. writeToParcel and the Parcel constructor
 * must write and read the same fields in the same order, because Parcel values carry no names.
 * Android uses CREATOR to rebuild instances from a Parcel.
 */
package com.callenix.mobile.android.app.eft.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MoveMoneyAccountsDO implements Parcelable, Serializable
{
	/**
	 * Explicit serialVersionUID, so serialized data stays readable after field changes that Java
	 * serialization treats as compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String depositoryAgreementURL;

	private String FTacctnNbr;

	private String FTacctNickNm;

	private String FTfndMvmntFlg;

	private String FTdisplayAcctnNbr;

	private String FTdefaultAcctNickNm;

	private String FTacctBal;

	private String FTtoAcctnTypeCd;

	private String FTtrnfrRtn;

	private String EncryptedFTacctnNbr;

	private String isM2MEligible;

	private String isP2PEligible;

	private String contactPhotoURI;

	/**
	 * The only field that is not a String; it is parcelled as a single byte.
	 */
	private boolean FTisUsaaSavingsAcct;

	public String getFTacctnNbr()
	{
		return FTacctnNbr;
	}

	/**
	 * @return the FTacctNickNm
	 */
	public String getFTacctNickNm()
	{
		return FTacctNickNm;
	}

	/**
	 * @param text
	 *            the FTacctNickNm to set
	 */
	public void setFTacctNickNm(String text)
	{
		FTacctNickNm = text;
	}

	/**
	 * @return the FTfndMvmntFlg
	 */
	public String getFTfndMvmntFlg()
	{
		return FTfndMvmntFlg;
	}

	/**
	 * @return the FTdefaultAcctNickNm
	 */
	public String getFTdefaultAcctNickNm()
	{
		return FTdefaultAcctNickNm;
	}

	/**
	 * @return the FTacctBal
	 */
	public String getFTacctBal()
	{
		return FTacctBal;
	}

	/**
	 * @return the Deposit Agreement URL
	 */
	public String getDepositoryAgreementURL()
	{
		return depositoryAgreementURL;
	}

	/**
	 * @return the value of boolean to determine if there is USAA Savings Money Market Account
	 */
	public boolean isFTisUsaaSavingsAcct()
	{
		return FTisUsaaSavingsAcct;
	}

	/**
	 * @param text
	 *            the FTacctBal to set
	 */
	public void setFTacctBal(String text)
	{
		FTacctBal = text;
	}

	/**
	 * @return the FTtoAcctnTypeCd
	 */
	public String getFTtoAcctnTypeCd()
	{
		return FTtoAcctnTypeCd;
	}

	/**
	 * @return the FTtrnfrRtn
	 */
	public String getFTtrnfrRtn()
	{
		return FTtrnfrRtn;
	}

	/**
	 * @return the getEncryptedFTacctnNbr
	 */
	public String getEncryptedFTacctnNbr()
	{
		return EncryptedFTacctnNbr;
	}

	/**
	 * @return the getIsM2MEligible
	 */
	public String getIsM2MEligible()
	{
		return isM2MEligible;
	}

	/**
	 * @return the getIsP2PEligible
	 */
	public String getIsP2PEligible()
	{
		return isP2PEligible;
	}

	/**
	 * @return the contact photo uri
	 */
	public String getContactPhotoURI()
	{
		return contactPhotoURI;
	}

	/**
	 * @param uri
	 *            the contact photo uri
	 */
	public void setContactPhotoURI(String uri)
	{
		contactPhotoURI = uri;
	}

	/**
	 * No-arg constructor for building instances without a Parcel; every field starts as null, or
	 * false for the flag.
	 */
	public MoveMoneyAccountsDO()
	{
		// default constructor
	}

	@Override
	public int describeContents()
	{
		// Zero means the Parcel holds no file descriptors.
		return 0;
	}

	public MoveMoneyAccountsDO(Parcel in)
	{
		FTacctnNbr = in.readString();
		FTacctNickNm = in.readString();
		FTfndMvmntFlg = in.readString();
		FTdisplayAcctnNbr = in.readString();
		FTdefaultAcctNickNm = in.readString();
		FTacctBal = in.readString();
		FTtoAcctnTypeCd = in.readString();
		FTtrnfrRtn = in.readString();
		EncryptedFTacctnNbr = in.readString();
		isM2MEligible = in.readString();
		isP2PEligible = in.readString();
		contactPhotoURI = in.readString();
		depositoryAgreementURL = in.readString();
		// Reads the byte that writeToParcel writes as 1 for true and 0 for false; any other byte
		// reads as false.
		FTisUsaaSavingsAcct = in.readByte() == 1;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// This order is the contract with MoveMoneyAccountsDO(Parcel): FTacctnNbr first,
		// depositoryAgreementURL thirteenth and the savings byte last. Adding a field to one side
		// but not the other shifts every later value.
		dest.writeString(FTacctnNbr);
		dest.writeString(FTacctNickNm);
		dest.writeString(FTfndMvmntFlg);
		dest.writeString(FTdisplayAcctnNbr);
		dest.writeString(FTdefaultAcctNickNm);
		dest.writeString(FTacctBal);
		dest.writeString(FTtoAcctnTypeCd);
		dest.writeString(FTtrnfrRtn);
		dest.writeString(EncryptedFTacctnNbr);
		dest.writeString(isM2MEligible);
		dest.writeString(isP2PEligible);
		dest.writeString(contactPhotoURI);
		dest.writeString(depositoryAgreementURL);
		dest.writeByte((byte) (FTisUsaaSavingsAcct ? 1 : 0));
	}

	/**
	 * Android looks up this public static CREATOR by name to unmarshal the class; newArray
	 * supplies typed arrays when a Parcel reads arrays.
	 */
	public static final Parcelable.Creator<MoveMoneyAccountsDO> CREATOR = new Parcelable.Creator<MoveMoneyAccountsDO>()
	{
		@Override
		public MoveMoneyAccountsDO createFromParcel(Parcel in)
		{
			return new MoveMoneyAccountsDO(in);
		}

		@Override
		public MoveMoneyAccountsDO[] newArray(int size)
		{
			return new MoveMoneyAccountsDO[size];
		}
	};
}
