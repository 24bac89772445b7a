/*
 * Carries five zip-code statistics as strings through a Parcel and serves as the nested zip
 * details inside HVMData. The constructor and writeToParcel walk the fields in one shared order.
 */
package com.callenix.mobile.android.app.bank.realestate.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

public class ZipDetails implements Parcelable{
	private String zipcode;
	private String lastChangeMonth;
	private String medianDaysToSellInZip;
	private String medianPriceInZip;
	private String homesSold;
	
	
	
	
	public static final Parcelable.Creator<ZipDetails> CREATOR = new Parcelable.Creator<ZipDetails>() {
		public ZipDetails createFromParcel(Parcel in) {
			return new ZipDetails(in);
		}

		public ZipDetails[] newArray(int size) {
			return new ZipDetails[size];
		}
	};
	
	/**
	 * Reads zipcode, lastChangeMonth, medianDaysToSellInZip, medianPriceInZip, homesSold; the
	 * getters below are declared in a different order, but only this sequence and writeToParcel's
	 * must agree.
	 */
	public ZipDetails( Parcel in){
		zipcode = in.readString();
		lastChangeMonth = in.readString();
		medianDaysToSellInZip = in.readString();
		medianPriceInZip = in.readString();
		homesSold =in.readString();
	}

	public String getZipcode() {
		return zipcode;
	}

	public String getLastChangeMonth() {
		return lastChangeMonth;
	}

	public String getMedianPriceInZip() {
		return medianPriceInZip;
	}

	public String getMedianDaysToSellInZip() {
		return medianDaysToSellInZip;
	}

	public String getHomesSold() {
		return homesSold;
	}
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(zipcode);
		dest.writeString(lastChangeMonth);
		dest.writeString(medianDaysToSellInZip);
		dest.writeString(medianPriceInZip);
		dest.writeString(homesSold);
	}

}
