/*
 * Carries a list of member cards across a Parcel. writeToParcel writes the whole list as one typed
 * list, and the Parcel constructor, reached through CREATOR, rebuilds it into a fresh ArrayList
 * using the card type's own CREATOR. The class holds no other state, so this list is the entire
 * parceled form.
 */
package com.callenix.mobile.android.app.corp.wallet.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MobileWalletRetrieveCardsResponseDO implements Parcelable{
	
	/**
	 * Stays null after the no-argument constructor; in this class only the Parcel constructor
	 * assigns it.
	 */
	private List<MobileWalletMemberCardDO> resultObject;

	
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
		// Each card writes itself through its own writeToParcel, so the read side must use the
		// card type's matching CREATOR.
		dest.writeTypedList(resultObject);
		
	}

	public static final Parcelable.Creator<MobileWalletRetrieveCardsResponseDO> CREATOR = new Parcelable.Creator<MobileWalletRetrieveCardsResponseDO>(){

		
		/* (non-Javadoc)
		 * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
		 */
		@Override
		public MobileWalletRetrieveCardsResponseDO createFromParcel(Parcel source) {
			
			return new MobileWalletRetrieveCardsResponseDO(source);
		}

		
		/* (non-Javadoc)
		 * @see android.os.Parcelable.Creator#newArray(int)
		 */
		@Override
		public MobileWalletRetrieveCardsResponseDO[] newArray(int size) {
			
			return new MobileWalletRetrieveCardsResponseDO[size];
		}
	};
	
	public MobileWalletRetrieveCardsResponseDO(){
		
	}

	public MobileWalletRetrieveCardsResponseDO(Parcel in){
		// readTypedList fills an existing list, so one must be present
		resultObject = new ArrayList<MobileWalletMemberCardDO>();
		in.readTypedList(resultObject, MobileWalletMemberCardDO.CREATOR);
	}
	
}
