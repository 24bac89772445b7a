/*
 * Groups the sender and receiver parts of a pre-payment disclosure with the fee payer, the
 * disclaimer text and a display flag. It is parceled as one unit inside
 * P2PInternationalChargesResponseDO. The Parcel constructor reads sender, receiver, fee payer,
 * disclaimer and then the flag byte, the same order writeToParcel writes them.
 */
package com.callenix.mobile.android.app.eft.p2p.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

public class PrePaymentDisclosureInfo implements Parcelable {

	private boolean displayDisclosure;
	private String disclaimer;
	private PrePaymentSenderDisclosure prePaymentSenderDisclosure;
	private PrePaymentReceiverDisclosure prePaymentReceiverDisclosure;
	private String feesPayer;

	public PrePaymentDisclosureInfo() {
		super();
	}

	public boolean isDisplayDisclosure() {
		return displayDisclosure;
	}

	/**
	 * PrePayDisclosureFragment reads the amount, fee and total from this; a null value makes the
	 * fragment's chained getters throw.
	 */
	public PrePaymentSenderDisclosure getPrePaymentSenderDisclosure() {
		return prePaymentSenderDisclosure;
	}

	public PrePaymentReceiverDisclosure getPrePaymentReceiverDisclosure() {
		return prePaymentReceiverDisclosure;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public PrePaymentDisclosureInfo(Parcel in) {
		// Each nested object is read with its own class loader so its CREATOR can be found; a null
		// written by writeParcelable reads back as null.
		prePaymentSenderDisclosure = in.readParcelable(PrePaymentSenderDisclosure.class.getClassLoader());
		prePaymentReceiverDisclosure = in.readParcelable(PrePaymentReceiverDisclosure.class.getClassLoader());
		feesPayer = in.readString();
		disclaimer = in.readString();
		// A byte of 1 means true; any other byte reads as false.
		displayDisclosure = in.readByte() == 1;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(prePaymentSenderDisclosure, 0);
		dest.writeParcelable(prePaymentReceiverDisclosure, 0);
		dest.writeString(feesPayer);
		dest.writeString(disclaimer);
		dest.writeByte((byte) (displayDisclosure ? 1 : 0));
	}

	public static final Parcelable.Creator<PrePaymentDisclosureInfo> CREATOR = new Parcelable.Creator<PrePaymentDisclosureInfo>() {
		public PrePaymentDisclosureInfo[] newArray(int size) {
			return new PrePaymentDisclosureInfo[size];
		}

		public PrePaymentDisclosureInfo createFromParcel(Parcel source) {
			return new PrePaymentDisclosureInfo(source);
		}
	};

}
