/*
 * Collects a vendor id, an in-store offer id, a saved flag and nested vendor attributes through
 * setters, and moves them through a Parcel. Fields are written and read in declaration order. The
 * boolean travels as one byte and the attributes travel as a nested Parcelable.
 */
package com.callenix.mobile.android.app.corp.wallet.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

public class MobileWalletSaveOfferRequestDO implements Parcelable {

	private String vendorId;
	private String instoreOfferId;
	private boolean isOfferSaved;
	private MobileWalletVendorAttributesResponseDO vendorAttributes;
	
	public void setInstoreOfferId(String offerId){
		instoreOfferId = offerId;
	}
	
	public void setOfferSaved(boolean flag){
		isOfferSaved = flag;
	}
	
	public void setVendorAttributes(MobileWalletVendorAttributesResponseDO attributes){
		vendorAttributes = attributes;
	}
	
	public void setVendorId(String id){
		vendorId = id;
	}
	
	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {

		return 0;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(vendorId);
		dest.writeString(instoreOfferId);
		// The flag is stored as byte 1 or 0, and the constructor treats only 1 as true.
		dest.writeByte((byte)(isOfferSaved ? 1 : 0));
		// writeParcelable records the object's class name before its contents, so a null
		// vendorAttributes is allowed and reads back as null.
		dest.writeParcelable(vendorAttributes, flags);
	}

	public static final Parcelable.Creator<MobileWalletSaveOfferRequestDO> CREATOR = new Parcelable.Creator<MobileWalletSaveOfferRequestDO>(){

		
		/* (non-Javadoc)
		 * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
		 */
		@Override
		public MobileWalletSaveOfferRequestDO createFromParcel(Parcel source) {
			
			return new MobileWalletSaveOfferRequestDO(source);
		}

		
		/* (non-Javadoc)
		 * @see android.os.Parcelable.Creator#newArray(int)
		 */
		@Override
		public MobileWalletSaveOfferRequestDO[] newArray(int size) {
			
			return new MobileWalletSaveOfferRequestDO[size];
		}
	};
	
	public MobileWalletSaveOfferRequestDO(){
		
	}
	
	public MobileWalletSaveOfferRequestDO(Parcel in){
		vendorId = in.readString();
		instoreOfferId = in.readString();
		isOfferSaved = in.readByte() == (byte) 1;
		// The class loader is used to resolve the class name that writeParcelable recorded.
		vendorAttributes = in.readParcelable(MobileWalletVendorAttributesResponseDO.class.getClassLoader());
	}
	
}
