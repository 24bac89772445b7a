/*
 * Parcelable offer record of seven strings and two flags, in-store and online, with no accessors
 * beyond the Parcelable methods. Its layout is the seven strings followed by two flag bytes,
 * written and read in the same order.
 */
package com.callenix.mobile.android.app.corp.wallet.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

public class MobileWalletOfferDO implements Parcelable {

	public static final Parcelable.Creator<MobileWalletOfferDO> CREATOR = new Parcelable.Creator<MobileWalletOfferDO>() {
		@Override
		public MobileWalletOfferDO createFromParcel(Parcel source) {
			return new MobileWalletOfferDO(source);
		}

		@Override
		public MobileWalletOfferDO[] newArray(int size) {
			return new MobileWalletOfferDO[size];
		}
	};
	
	private String storeName;
	private String category;
	private String offerText;
	private String brandImage;
	private String distance;
	private String expirationDate;
	private String offerImage;
	private boolean isInStoreOffer;
	private boolean isOnlineOffer;
		
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(storeName);
		dest.writeString(category);
		dest.writeString(offerText);
		dest.writeString(brandImage);
		dest.writeString(distance);
		dest.writeString(expirationDate);
		dest.writeString(offerImage);
		// Each flag becomes a byte of 1 or 0, and reading compares with 1, so in-store must stay
		// ahead of online on both sides.
		dest.writeByte((byte) (isInStoreOffer ? 1 : 0));
		dest.writeByte((byte) (isOnlineOffer ? 1 : 0));		
	}
	
	public MobileWalletOfferDO() {

	}
	
	/**
	 * Overwrites every field from the parcel; distance stays text, so no parsing happens here.
	 */
	public MobileWalletOfferDO(Parcel in) {
		storeName = in.readString();
		category = in.readString();
		offerText = in.readString();
		brandImage = in.readString();
		distance = in.readString();
		expirationDate = in.readString();
		offerImage = in.readString();
		isInStoreOffer = in.readByte() == 1;
		isOnlineOffer = in.readByte() == 1;
	}	
	
}
