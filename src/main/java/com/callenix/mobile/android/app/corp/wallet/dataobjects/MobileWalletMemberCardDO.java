/*
 * Parcelable card record with string details, two boolean flags, a balance percentage and a list
 * of vendor card identifiers. writeToParcel and the Parcel constructor form one fixed layout of
 * fifteen scalar values followed by the typed vendor list, so a new field must go in the same
 * position in both. Only cardExtension has a getter here.
 */
package com.callenix.mobile.android.app.corp.wallet.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MobileWalletMemberCardDO implements Parcelable {

	public static final Parcelable.Creator<MobileWalletMemberCardDO> CREATOR = new Parcelable.Creator<MobileWalletMemberCardDO>() {
		@Override
		public MobileWalletMemberCardDO createFromParcel(Parcel source) {
			return new MobileWalletMemberCardDO(source);
		}

		@Override
		public MobileWalletMemberCardDO[] newArray(int size) {
			return new MobileWalletMemberCardDO[size];
		}
	};

	private String cardId;
	private String cardDisplayName;
	private String nickName;
	private String cardExtension;
	private String maskedCardNumber;
	private String cardNumber;
	private String cardType;
	private boolean isCreditCard;
	private String expirationDate;
	private String nameOnCard;
	private String creditLimit;
	private String availableCredit;
	private String currentBalance;
	private boolean isDefaultCard;	
	private float currentBalancePercent;
	/**
	 * Created up front because the Parcel constructor reads entries into this existing list
	 * instead of creating one.
	 */
	private List<MobileWalletMemberCardVendorResponseDO> vendorCardIdentifiers = new ArrayList<MobileWalletMemberCardVendorResponseDO>();

	public String getCardExtension() {
		return cardExtension;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cardId);
		dest.writeString(cardDisplayName);
		dest.writeString(nickName);
		dest.writeString(cardExtension);
		dest.writeString(maskedCardNumber);
		dest.writeString(cardNumber);
		dest.writeString(cardType);
		// Each boolean travels as one byte, 1 for true and 0 for false, and the reader treats only
		// 1 as true.
		dest.writeByte((byte) (isCreditCard ? 1 : 0));
		dest.writeString(expirationDate);
		dest.writeString(nameOnCard);
		dest.writeString(creditLimit);
		dest.writeString(availableCredit);
		dest.writeString(currentBalance);
		dest.writeByte((byte) (isDefaultCard ? 1 : 0));
		dest.writeFloat(currentBalancePercent);
		dest.writeTypedList(vendorCardIdentifiers);
	}
	
	public MobileWalletMemberCardDO() {

	}
	
	public MobileWalletMemberCardDO(Parcel in) {
		// By the time the reads start, vendorCardIdentifiers already holds the empty list from its
		// initializer, which readTypedList needs as its target.
		this();
		cardId = in.readString();
		cardDisplayName = in.readString();
		nickName = in.readString();
		cardExtension = in.readString();
		maskedCardNumber = in.readString();
		cardNumber = in.readString();
		cardType = in.readString();
		isCreditCard = in.readByte() == 1;
		expirationDate = in.readString();
		nameOnCard = in.readString();
		creditLimit = in.readString();
		availableCredit = in.readString();
		currentBalance = in.readString();
		isDefaultCard = in.readByte() == 1;
		// The float is read right after the second boolean byte, mirroring writeToParcel; a shift
		// here would misread every later value.
		currentBalancePercent = in.readFloat();
		in.readTypedList(vendorCardIdentifiers, MobileWalletMemberCardVendorResponseDO.CREATOR);
	}
	
}
