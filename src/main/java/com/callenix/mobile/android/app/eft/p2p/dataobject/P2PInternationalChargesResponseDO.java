/*
 * Carries the result of an international charges lookup for a P2P transfer: a success flag,
 * sender-side and converted amounts, fee and tax lists, and the nested PrePaymentDisclosureInfo
 * that PrePayDisclosureFragment reads. It travels as a Parcelable. The Parcel constructor must
 * read fields in exactly the order writeToParcel writes them, starting with the disclosure info
 * and then the success byte. Fee and tax arrays are written with writeArray and rebuilt through
 * toTypedArray, which keeps a null array null.
 */
package com.callenix.mobile.android.app.eft.p2p.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class P2PInternationalChargesResponseDO implements Parcelable {

	private boolean successful;
	private double transferAmount;
	private TransferFee[] transferFees;
	private TransferTax[] transferTaxes;
	private double transferFee;
	private double transferTax;
	private double total;
	/**
	 * Kept as a String, unlike the numeric exchange rate in PrePaymentReceiverDisclosure, and
	 * parceled with writeString.
	 */
	private String exchangeRate;
	private double convertedTransferAmount;
	private double convertedTransferFees;
	private double convertedTransferTaxes;
	private String currency;
	private double otherFeeEstimated;
	private double otherFee;
	private double otherTax;
	private double otherTaxEstimated;
	private TransferFee[] otherFees;
	private TransferFee[] otherFeesEstimated;
	private TransferTax[] otherTaxes;
	private TransferTax[] otherTaxesEstimated;
	private double totalAmountConverted;
	private double totalToRecipient;
	private PrePaymentDisclosureInfo prePaymentDisclosureInfo;

	public P2PInternationalChargesResponseDO() {
		super();

	}

	public boolean isSuccessful() {
		return successful;
	}

	public PrePaymentDisclosureInfo getPrePaymentDisclosureInfo() {
		return prePaymentDisclosureInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel.readArray returns an Object[], which cannot be cast to TransferFee[]. Arrays.copyOf
	 * with the target array class builds a properly typed array of the same length, while null
	 * input gives null. An element of the wrong type raises ArrayStoreException.
	 */
	private static <T> T[] toTypedArray(Object[] source, Class<T[]> type) {
		return source == null ? null : Arrays.copyOf(source, source.length, type);
	}

	public P2PInternationalChargesResponseDO(Parcel in) {
		// This read must stay first, because writeToParcel writes the disclosure info before every
		// other field.
		prePaymentDisclosureInfo = in.readParcelable(PrePaymentDisclosureInfo.class.getClassLoader());
		// Stored as one byte: 1 reads as true and any other value reads as false.
		successful = in.readByte() == 1;
		transferAmount = in.readDouble();
		// An array class has the same loader as its element class, which readArray needs in order
		// to find each element's CREATOR.
		transferFees = toTypedArray(in.readArray(TransferFee[].class.getClassLoader()), TransferFee[].class);
		transferTaxes = toTypedArray(in.readArray(TransferTax[].class.getClassLoader()), TransferTax[].class);
		transferFee = in.readDouble();
		transferTax = in.readDouble();
		total = in.readDouble();
		exchangeRate = in.readString();
		convertedTransferAmount = in.readDouble();
		convertedTransferFees = in.readDouble();
		convertedTransferTaxes = in.readDouble();
		currency = in.readString();
		otherFeeEstimated = in.readDouble();
		otherFee = in.readDouble();
		otherTax = in.readDouble();
		otherTaxEstimated = in.readDouble();
		otherFees = toTypedArray(in.readArray(TransferFee[].class.getClassLoader()), TransferFee[].class);
		otherFeesEstimated = toTypedArray(in.readArray(TransferFee[].class.getClassLoader()), TransferFee[].class);
		otherTaxes = toTypedArray(in.readArray(TransferTax[].class.getClassLoader()), TransferTax[].class);
		otherTaxesEstimated = toTypedArray(in.readArray(TransferTax[].class.getClassLoader()), TransferTax[].class);
		totalAmountConverted = in.readDouble();
		totalToRecipient = in.readDouble();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(prePaymentDisclosureInfo, 0);
		dest.writeByte((byte) (successful ? 1 : 0));
		dest.writeDouble(transferAmount);
		// writeArray writes each element through writeValue, so a null array or null element reads
		// back as null.
		dest.writeArray(transferFees);
		dest.writeArray(transferTaxes);
		dest.writeDouble(transferFee);
		dest.writeDouble(transferTax);
		dest.writeDouble(total);
		dest.writeString(exchangeRate);
		dest.writeDouble(convertedTransferAmount);
		dest.writeDouble(convertedTransferFees);
		dest.writeDouble(convertedTransferTaxes);
		dest.writeString(currency);
		dest.writeDouble(otherFeeEstimated);
		dest.writeDouble(otherFee);
		dest.writeDouble(otherTax);
		dest.writeDouble(otherTaxEstimated);
		dest.writeArray(otherFees);
		dest.writeArray(otherFeesEstimated);
		dest.writeArray(otherTaxes);
		dest.writeArray(otherTaxesEstimated);
		dest.writeDouble(totalAmountConverted);
		dest.writeDouble(totalToRecipient);
	}

	public static final Parcelable.Creator<P2PInternationalChargesResponseDO> CREATOR = new Parcelable.Creator<P2PInternationalChargesResponseDO>() {
		public P2PInternationalChargesResponseDO[] newArray(int size) {
			return new P2PInternationalChargesResponseDO[size];
		}

		public P2PInternationalChargesResponseDO createFromParcel(Parcel source) {
			return new P2PInternationalChargesResponseDO(source);
		}
	};

}
