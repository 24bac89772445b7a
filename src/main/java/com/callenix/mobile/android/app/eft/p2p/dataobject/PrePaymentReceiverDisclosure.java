/*
 * Receiver-side figures for an international transfer: the amount received from the sender,
 * receiver fee and taxes, total received, country code, email, currency and exchange rate.
 * PrePayDisclosureFragment reads the currency, the rate, both received amounts and the receiver
 * fee to fill its screen. The parcel layout is four doubles, then three strings, then the rate as
 * a double.
 */
package com.callenix.mobile.android.app.eft.p2p.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

public class PrePaymentReceiverDisclosure implements Parcelable {

	private double amountReceivedFromSender;
	private double receiverFee;
	private double receiverTaxes;
	private double totalAmountReceived;
	private String countryCode;
	private String email;
	private String receiverCurrency;
	private double exchangeRate;

	public PrePaymentReceiverDisclosure() {
		super();
	}

	public String getReceiverCurrency() {
		return receiverCurrency;

	}

	/**
	 * PrePayDisclosureFragment shows this value with four decimals, followed by the currency.
	 */
	public double getExchangeRate() {
		return exchangeRate;
	}

	public double getAmountReceivedFromSender() {
		return amountReceivedFromSender;
	}

	/**
	 * When this is zero the fragment labels the value "Other Fees"; any other value gives "Other
	 * Fees Estimated".
	 */
	public double getReceiverFee() {
		return receiverFee;
	}

	public double getTotalAmountReceived() {
		return totalAmountReceived;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public PrePaymentReceiverDisclosure(Parcel in) {
		amountReceivedFromSender = in.readDouble();
		receiverFee = in.readDouble();
		receiverTaxes = in.readDouble();
		totalAmountReceived = in.readDouble();
		countryCode = in.readString();
		email = in.readString();
		receiverCurrency = in.readString();
		// Read last to match writeToParcel, where the rate follows the three strings; moving it in
		// only one method shifts every later read.
		exchangeRate = in.readDouble();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(amountReceivedFromSender);
		dest.writeDouble(receiverFee);
		dest.writeDouble(receiverTaxes);
		dest.writeDouble(totalAmountReceived);
		dest.writeString(countryCode);
		dest.writeString(email);
		dest.writeString(receiverCurrency);
		dest.writeDouble(exchangeRate);
	}

	public static final Parcelable.Creator<PrePaymentReceiverDisclosure> CREATOR = new Parcelable.Creator<PrePaymentReceiverDisclosure>() {
		public PrePaymentReceiverDisclosure[] newArray(int size) {
			return new PrePaymentReceiverDisclosure[size];
		}

		public PrePaymentReceiverDisclosure createFromParcel(Parcel source) {
			return new PrePaymentReceiverDisclosure(source);
		}
	};

}
