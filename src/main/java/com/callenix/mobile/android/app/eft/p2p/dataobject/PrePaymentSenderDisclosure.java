/*
 * Sender-side figures for an international transfer: the amount to transfer, currency, fee, taxes
 * and total to transfer, parceled in that order. PrePayDisclosureFragment shows the amount, fee
 * and total as dollar values with two decimals.
 */
package com.callenix.mobile.android.app.eft.p2p.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

public class PrePaymentSenderDisclosure implements Parcelable {

	private double amountToTransfer;
	private String senderCurrency;
	private double senderFee;
	private double senderTaxes;
	private double totalAmountToTransfer;

	public PrePaymentSenderDisclosure() {
		super();
	}

	public double getAmountToTransfer() {
		return amountToTransfer;
	}

	public double getSenderFee() {
		return senderFee;
	}

	/**
	 * Returns the stored total as received; it is not computed here from the amount, fee and
	 * taxes.
	 */
	public double getTotalAmountToTransfer() {
		return totalAmountToTransfer;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public PrePaymentSenderDisclosure(Parcel in) {
		amountToTransfer = in.readDouble();
		// The currency string sits between doubles here, as it does in writeToParcel, and both
		// methods must keep it in that position.
		senderCurrency = in.readString();
		senderFee = in.readDouble();
		senderTaxes = in.readDouble();
		totalAmountToTransfer = in.readDouble();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(amountToTransfer);
		dest.writeString(senderCurrency);
		dest.writeDouble(senderFee);
		dest.writeDouble(senderTaxes);
		dest.writeDouble(totalAmountToTransfer);
	}

	public static final Parcelable.Creator<PrePaymentSenderDisclosure> CREATOR = new Parcelable.Creator<PrePaymentSenderDisclosure>() {
		public PrePaymentSenderDisclosure[] newArray(int size) {
			return new PrePaymentSenderDisclosure[size];
		}

		public PrePaymentSenderDisclosure createFromParcel(Parcel source) {
			return new PrePaymentSenderDisclosure(source);
		}
	};

}
