/*
 * Carries land value, structural value, total and year as four strings through a Parcel. The total
 * is stored as received, not computed from the other two values.
 */
package com.callenix.mobile.android.app.bank.realestate.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

public class TaxBreakdownData implements Parcelable{
	
	private String landValue;
	private String structuralValue;
	private String total;
	private String year;
	
	public static final Parcelable.Creator<TaxBreakdownData> CREATOR = new Parcelable.Creator<TaxBreakdownData>() {
		public TaxBreakdownData createFromParcel(Parcel in) {
			return new TaxBreakdownData(in);
		}

		public TaxBreakdownData[] newArray(int size) {
			return new TaxBreakdownData[size];
		}
	};
	
	/**
	 * Field order land value, structural value, total, year must stay identical to writeToParcel,
	 * since each readString takes the next value in the Parcel regardless of its meaning.
	 */
	public TaxBreakdownData(Parcel in){

		landValue = in.readString();
		structuralValue = in.readString();
		total = in.readString();
		year = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public String getYear() {
		return year;
	}

	public String getStructuralValue() {
		return structuralValue;
	}

	public String getLandValue() {
		return landValue;
	}

	public String getTotal() {
		return total;
	}

	

	

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		 dest.writeString(landValue);
		 dest.writeString(structuralValue);
		 dest.writeString(total);
		 dest.writeString(year);
	}

	

}
