/*
 * Holds four strings and three nested Parcelable objects (zip details, tax breakdown, property
 * details) so the whole set can be passed through a Parcel, for example between activities.
 * writeToParcel emits the four strings first and then the three nested objects, and the Parcel
 * constructor reads them back in exactly that sequence. CREATOR is the entry point Android uses to
 * rebuild an instance or allocate an array of them.
 */
package com.callenix.mobile.android.app.bank.realestate.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

public class HVMData implements Parcelable{
	
	String dwellingCoverage;
	String estimatedRebuildCost;
	ZipDetails detailsForZipCode;
	String usaaInsuranceAccount;
	String usaaInsuranceAccountSubText;
	TaxBreakdownData taxBreakdown;
	PropertyInformationData propertyDetails;


	public String getDwellingCoverage() {
		return dwellingCoverage;
	}

	public String getEstimatedRebuildCost() {
		return estimatedRebuildCost;
	}

	public ZipDetails getDetailsForZipCode() {
		return detailsForZipCode;
	}

	public String getUsaaInsuranceAccount() {
		return usaaInsuranceAccount;
	}

	public String getUsaaInsuranceAccountSubText() {
		return usaaInsuranceAccountSubText;
	}

	public TaxBreakdownData getTaxBreakdown() {
		return taxBreakdown;
	}

	public PropertyInformationData getPropertyDetails() {
		return propertyDetails;
	}

	/**
	 * CREATOR must be public, static and named exactly this for Parcel.readParcelable to find it;
	 * newArray only allocates an array of nulls.
	 */
	public static final Parcelable.Creator<HVMData> CREATOR = new Parcelable.Creator<HVMData>() {
		public HVMData createFromParcel(Parcel in) {
			return new HVMData(in);
		}

		public HVMData[] newArray(int size) {
			return new HVMData[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(dwellingCoverage);
		dest.writeString(estimatedRebuildCost);
		dest.writeString(usaaInsuranceAccount);
		dest.writeString(usaaInsuranceAccountSubText);
		// Nested objects go after all four strings; a null field is written as a null marker and
		// read back as null, and flags of 0 are passed down whatever flags this call received.
		dest.writeParcelable(detailsForZipCode, 0);
		dest.writeParcelable(taxBreakdown, 0);
		dest.writeParcelable(propertyDetails, 0);
	}

	/**
	 * Reads must follow writeToParcel's order, four strings then zip details, tax breakdown and
	 * property details, because Parcel reads are positional and any reordering shifts every later
	 * field; each nested read gets its own class's loader so its CREATOR can be located.
	 */
	public HVMData(Parcel in) {
		dwellingCoverage = in.readString();
		estimatedRebuildCost = in.readString();
		usaaInsuranceAccount = in.readString();
		usaaInsuranceAccountSubText = in.readString();
		detailsForZipCode = 
				(ZipDetails) in.readParcelable(ZipDetails.class.getClassLoader());
		taxBreakdown = 
				(TaxBreakdownData) in.readParcelable(TaxBreakdownData.class.getClassLoader());
		propertyDetails = 
				(PropertyInformationData) in.readParcelable(PropertyInformationData.class.getClassLoader());
	}
	
	
	

}
