/*
 * Wraps two vendor strings, a source and a network deal number, and moves them through a Parcel;
 * only the deal number has a getter. The save-offer request nests it through writeParcelable and
 * readParcelable.
 */
package com.callenix.mobile.android.app.corp.wallet.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

public class MobileWalletVendorAttributesResponseDO implements Parcelable {

	private String vendorSource;
	private String networkDealNumber;

	public String getNetworkDealNumber(){
		return networkDealNumber;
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

		// The deal number goes first and the source second, the reverse of declaration order. The
		// Parcel constructor reads in this same order, and swapping either side would exchange the
		// two values.
		dest.writeString(networkDealNumber);
		dest.writeString(vendorSource);
		
	}
	
	public static final Parcelable.Creator<MobileWalletVendorAttributesResponseDO> CREATOR = new Parcelable.Creator<MobileWalletVendorAttributesResponseDO>() {

		
		/* (non-Javadoc)
		 * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
		 */
		@Override
		public MobileWalletVendorAttributesResponseDO createFromParcel(Parcel source) {

			return new MobileWalletVendorAttributesResponseDO(source);
		}

		
		/* (non-Javadoc)
		 * @see android.os.Parcelable.Creator#newArray(int)
		 */
		@Override
		public MobileWalletVendorAttributesResponseDO[] newArray(int size) {

			return new MobileWalletVendorAttributesResponseDO[size];
		}
	};
	
	/**
	 * Leaves both strings null; in this class only the Parcel constructor assigns them.
	 */
	public MobileWalletVendorAttributesResponseDO(){}
	
	public MobileWalletVendorAttributesResponseDO(Parcel in){
		networkDealNumber = in.readString();
		vendorSource = in.readString();
	}
}
