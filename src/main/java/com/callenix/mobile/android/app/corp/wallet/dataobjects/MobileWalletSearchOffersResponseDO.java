/*
 * Holds the result of an offer search: online, local and combined offer lists, the cards the
 * offers apply to, two counts, a paging start index, two more-results flags and a yearly savings
 * figure. All of it moves through a Parcel. writeToParcel and the Parcel constructor walk the
 * fields in one fixed sequence that differs from declaration order, so a new field must be added
 * at the same position on both sides. All four lists are created at declaration and never
 * reassigned, so the list getters never return null and hand out the live lists.
 */
package com.callenix.mobile.android.app.corp.wallet.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MobileWalletSearchOffersResponseDO implements Parcelable {

	
	private List<MobileWalletOfferResponseDO> onlineOffers = new ArrayList<MobileWalletOfferResponseDO>();
	private List<MobileWalletOfferResponseDO> localOffers = new ArrayList<MobileWalletOfferResponseDO>();
	
	private List<MobileWalletOfferResponseDO> allOffers = new ArrayList<MobileWalletOfferResponseDO>();
	private List<MobileWalletMemberCardDO> applicableCards = new ArrayList<MobileWalletMemberCardDO>();
	
	private String totalOffersWithLocations;
	private int totalOnlineOffers;
	private int totalLocalOffers;
	/**
	 * Kept as a string, so it passes through the Parcel with writeString and may be null.
	 */
	private String nextStartIndex;
	private boolean hasMoreOnlineOffers;
	private boolean hasMoreLocalOffers;
	private String currentYearSavings;
	

	public List<MobileWalletMemberCardDO> getApplicableCards() {
		return applicableCards;
	}

	public List<MobileWalletOfferResponseDO> getOnlineOffers() {
		return onlineOffers;
	}

	public List<MobileWalletOfferResponseDO> getLocalOffers() {
		return localOffers;
	}

	public int getTotalOnlineOffers() {
		return totalOnlineOffers;
	}

	public void setTotalOnlineOffers(int totalOnlineOffers) {
		this.totalOnlineOffers = totalOnlineOffers;
	}

	public int getTotalLocalOffers() {
		return totalLocalOffers;
	}

	public void setTotalLocalOffers(int totalLocalOffers) {
		this.totalLocalOffers = totalLocalOffers;
	}

	public String getNextStartIndex() {
		return nextStartIndex;
	}

	public boolean isHasMoreOnlineOffers() {
		return hasMoreOnlineOffers;
	}

	public boolean isHasMoreLocalOffers() {
		return hasMoreLocalOffers;
	}

	public String getCurrentYearSavings() {
		return currentYearSavings;
	}
	
	public List<MobileWalletOfferResponseDO> getAllOffers(){
		return allOffers;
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
		// The order here is the parceled format: a string, the card list, two ints, a string, two
		// flag bytes, three offer lists and a final string. The constructor must read the same
		// sequence.
		dest.writeString(totalOffersWithLocations);
		dest.writeTypedList(applicableCards);
		dest.writeInt(totalOnlineOffers);
		dest.writeInt(totalLocalOffers);
		dest.writeString(nextStartIndex);
		// Each flag becomes one byte, 1 for true and 0 for false.
		dest.writeByte((byte) (hasMoreOnlineOffers ? 1:0));
		dest.writeByte((byte) (hasMoreLocalOffers ? 1:0));
		dest.writeTypedList(onlineOffers);
		dest.writeTypedList(localOffers);
		// allOffers is written as its own list. If an offer object also sits in onlineOffers or
		// localOffers, it is serialized twice and comes back as two separate objects.
		dest.writeTypedList(allOffers);
		dest.writeString(currentYearSavings);
	}
	
	public static final Parcelable.Creator<MobileWalletSearchOffersResponseDO> CREATOR = new Parcelable.Creator<MobileWalletSearchOffersResponseDO>() {

		
		/* (non-Javadoc)
		 * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
		 */
		@Override
		public MobileWalletSearchOffersResponseDO createFromParcel(Parcel source) {
			
			return new MobileWalletSearchOffersResponseDO(source);
		}

		
		/* (non-Javadoc)
		 * @see android.os.Parcelable.Creator#newArray(int)
		 */
		@Override
		public MobileWalletSearchOffersResponseDO[] newArray(int size) {
			
			return new MobileWalletSearchOffersResponseDO[size];
		}
	};
	
	public MobileWalletSearchOffersResponseDO(){}
	
	public MobileWalletSearchOffersResponseDO(Parcel in){
		// The field initializers have already created the four lists before this body runs, so
		// each readTypedList below fills an existing list.
		this();
		totalOffersWithLocations = in.readString();
		in.readTypedList(applicableCards, MobileWalletMemberCardDO.CREATOR);
		totalOnlineOffers = in.readInt();
		totalLocalOffers = in.readInt();
		nextStartIndex = in.readString();
		// Only byte 1 reads as true; any other value reads as false.
		hasMoreOnlineOffers = in.readByte() == 1;
		hasMoreLocalOffers = in.readByte() == 1;
		in.readTypedList(onlineOffers, MobileWalletOfferResponseDO.CREATOR);
		in.readTypedList(localOffers, MobileWalletOfferResponseDO.CREATOR);
		in.readTypedList(allOffers, MobileWalletOfferResponseDO.CREATOR);
		currentYearSavings = in.readString();
	}
	
}
