/*
 * Carries one offer's nine string fields and lets them pass between Android components as a
 * Parcelable. writeToParcel and the private Parcel constructor used by CREATOR must handle the
 * fields in exactly the same order.
 */
package com.callenix.mobile.android.app.corp.offers.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Data Object for a Mobile Offer
 * 
 */
public class MobileOfferDO implements Parcelable {

	private String markup;
	private String offerId;
	private String imageUrl;
	private String location;
	
	private String treatmentName;
	private String name;
	private String action;
	private String offerText;
	private String offerSubtext;
	
	public MobileOfferDO() {
	}
	
	public String getMarkup() {
		return markup;
	}
	
	public String getOfferId() {
		return offerId;
	}
	
	public String getLocation() {
		return location;
	}

	public String getOfferText() {
		return offerText;
	}

	public String getOfferSubtext() {
		return offerSubtext;
	}

	@Override
	public int describeContents() {
		// None of the fields is a file descriptor, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Write order must match the read order in the Parcel constructor: markup, offerId,
		// imageUrl, location, treatmentName, name, action, offerText, offerSubtext. Reordering one
		// side alone silently swaps values between fields.
		out.writeString(this.markup);
		out.writeString(this.offerId);
		out.writeString(this.imageUrl);
		out.writeString(this.location);
		out.writeString(this.treatmentName);
		out.writeString(this.name);
		out.writeString(this.action);
		out.writeString(this.offerText);
		out.writeString(this.offerSubtext);
	}

	private MobileOfferDO(Parcel in) {
		this.markup = in.readString();
		this.offerId = in.readString();
		this.imageUrl = in.readString();
		this.location = in.readString();
		this.treatmentName = in.readString();
		this.name = in.readString();
		this.action = in.readString();
		this.offerText = in.readString();
		this.offerSubtext = in.readString();
	}

	/**
	 * Android looks up this static CREATOR field to rebuild single instances and arrays from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<MobileOfferDO> CREATOR = new Parcelable.Creator<MobileOfferDO>() {
		@Override
		public MobileOfferDO createFromParcel(Parcel in) {
			return new MobileOfferDO(in);
		}

		@Override
		public MobileOfferDO[] newArray(int size) {
			return new MobileOfferDO[size];
		}
	};
	
}
