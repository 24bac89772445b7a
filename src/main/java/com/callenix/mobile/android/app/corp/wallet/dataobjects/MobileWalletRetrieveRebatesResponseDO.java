/*
 * Holds grouped rebates and two savings figures kept as strings, and moves them through a Parcel.
 * writeToParcel emits the rebate list, then total savings, then current-month savings, and the
 * Parcel constructor reads them back in that same order. Changing the order on one side without
 * the other shifts every later value. Outside the Parcel path the class only offers getters, so
 * its contents come from parceling.
 */
package com.callenix.mobile.android.app.corp.wallet.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MobileWalletRetrieveRebatesResponseDO implements Parcelable {

	/**
	 * Created at declaration, so it is never null and the Parcel constructor can fill it in place.
	 */
	private List<MobileWalletGroupRebateListDO> groupedRebateList = new ArrayList<MobileWalletGroupRebateListDO>();
	private String totalSavings;
	private String currentMonthSavings;
	
	public List<MobileWalletGroupRebateListDO> getGroupRebateList(){
		// Returns the field itself rather than a copy, so changes made by a caller are what a
		// later writeToParcel sends.
		return groupedRebateList;
	}
	
	public String getTotalSavings(){
		return totalSavings;
	}
	
	public String getCurrentMonthSavings(){
		return currentMonthSavings;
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
		
		dest.writeTypedList(groupedRebateList);
		dest.writeString(totalSavings);
		dest.writeString(currentMonthSavings);
		
	}
	
	public static final Parcelable.Creator<MobileWalletRetrieveRebatesResponseDO> CREATOR = new Parcelable.Creator<MobileWalletRetrieveRebatesResponseDO>() {

		
		/* (non-Javadoc)
		 * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
		 */
		@Override
		public MobileWalletRetrieveRebatesResponseDO createFromParcel(Parcel source) {

			return new MobileWalletRetrieveRebatesResponseDO(source);
		}

		
		/* (non-Javadoc)
		 * @see android.os.Parcelable.Creator#newArray(int)
		 */
		@Override
		public MobileWalletRetrieveRebatesResponseDO[] newArray(int size) {

			return new MobileWalletRetrieveRebatesResponseDO[size];
		}
		
	};
	
	public MobileWalletRetrieveRebatesResponseDO(){}
	
	public MobileWalletRetrieveRebatesResponseDO(Parcel in){
		this();
		in.readTypedList(groupedRebateList, MobileWalletGroupRebateListDO.CREATOR);
		totalSavings = in.readString();
		currentMonthSavings = in.readString();
	}
	
}
