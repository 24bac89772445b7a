/*
 * Parcelable pair of a merchant name and logo URL; the acquisition status response keeps a list of
 * these and restores it through CREATOR.
 */
package com.callenix.mobile.android.app.corp.wallet.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

public class MobileWalletMerchantLogoDO implements Parcelable {

	public static final Parcelable.Creator<MobileWalletMerchantLogoDO> CREATOR = new Parcelable.Creator<MobileWalletMerchantLogoDO>() {
		@Override
		public MobileWalletMerchantLogoDO createFromParcel(Parcel source) {
			return new MobileWalletMerchantLogoDO(source);
		}

		@Override
		public MobileWalletMerchantLogoDO[] newArray(int size) {
			return new MobileWalletMerchantLogoDO[size];
		}
	};

	private String merchantName;
	private String merchantLogoURL;

	/**
	 * @return merchant Name
	 */
	public String getMerchantName() {
		return merchantName;
	}

	/**
	 * @return merchantLogoURL
	 */
	public String getMerchantLogoURL() {
		return merchantLogoURL;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Name first, URL second; the Parcel constructor depends on this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(merchantName);
        dest.writeString(merchantLogoURL);
    }

    public MobileWalletMerchantLogoDO(){}

    /**
     * Reading in the opposite order would put the URL into merchantName with no error, since both
     * are plain strings.
     */
    public MobileWalletMerchantLogoDO(Parcel in) {
        merchantName = in.readString();
        merchantLogoURL = in.readString();
    }

}
