/*
 * Carries one rebate posted date and a list of member rebate entries between Android components as
 * a Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, and the nested list is rebuilt through MobileWalletMemberRebatesDO.CREATOR.
 */
package com.callenix.mobile.android.app.corp.wallet.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MobileWalletGroupRebateListDO implements Parcelable {

	public static final Parcelable.Creator<MobileWalletGroupRebateListDO> CREATOR = new Parcelable.Creator<MobileWalletGroupRebateListDO>() {
		@Override
		public MobileWalletGroupRebateListDO createFromParcel(Parcel source) {
			return new MobileWalletGroupRebateListDO(source);
		}

		@Override
		public MobileWalletGroupRebateListDO[] newArray(int size) {
			return new MobileWalletGroupRebateListDO[size];
		}
	};

	private String rebatePostedDate = null;;

	private List<MobileWalletMemberRebatesDO> memberRebates = null;

	/**
	 * @return the rebatePostedate
	 */

	public String getRebatePostedate() {
		return rebatePostedDate;
	}

	/**
	 * @return the MemberRebates
	 */
	public List<MobileWalletMemberRebatesDO> getMemberRebates() {
		return memberRebates;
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

		dest.writeString(rebatePostedDate);
		// Writing a null list marks it as absent, and createTypedArrayList in the Parcel
		// constructor then gives back null rather than an empty list.
		dest.writeTypedList(memberRebates);

	}

	public MobileWalletGroupRebateListDO(){

	}
	
	
	public MobileWalletGroupRebateListDO(Parcel in) {
		rebatePostedDate = in.readString();
		memberRebates = in.createTypedArrayList(MobileWalletMemberRebatesDO.CREATOR);
	}




}
