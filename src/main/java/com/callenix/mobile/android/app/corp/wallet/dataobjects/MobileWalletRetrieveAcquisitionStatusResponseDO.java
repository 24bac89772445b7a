/*
 * Parcelable summary of a member's wallet status: seven boolean flags about membership, offer
 * opt-out, card and account holdings, bank eligibility and assigned offers, plus acquisition URLs
 * and subtext, privacy and terms URLs, and a list of merchant logo entries. writeToParcel and the
 * Parcel constructor share one layout: the seven flag bytes first, then two strings, the logo list
 * and three more strings.
 */
package com.callenix.mobile.android.app.corp.wallet.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MobileWalletRetrieveAcquisitionStatusResponseDO implements Parcelable {

	public static final Parcelable.Creator<MobileWalletRetrieveAcquisitionStatusResponseDO> CREATOR = new Parcelable.Creator<MobileWalletRetrieveAcquisitionStatusResponseDO>() {
		@Override
		public MobileWalletRetrieveAcquisitionStatusResponseDO createFromParcel(Parcel source) {
			return new MobileWalletRetrieveAcquisitionStatusResponseDO(source);
		}

		@Override
		public MobileWalletRetrieveAcquisitionStatusResponseDO[] newArray(int size) {
			return new MobileWalletRetrieveAcquisitionStatusResponseDO[size];
		}
	};

	private boolean isCADMember;
	private boolean isOptedOutOfOffers;
	private boolean hasCreditCards;
	private boolean hasDebitCards;
	private boolean hasOnlyCheckingAccounts;
	private boolean isMemberBankEligible;
	private boolean hasOffersAssigned;
	private String creditCardAcquisitionURL;
	private String creditCardAcquisitionSubtext;
	/**
	 * Kept non-null from the start so readTypedList has a list to fill; getMerchantLogoURLs
	 * returns this same list, not a copy.
	 */
	private List<MobileWalletMerchantLogoDO> merchantLogoURLs = new ArrayList<MobileWalletMerchantLogoDO>();
	private String checkingAccountAcquisitionURL;
	private String privacyDocumentURL;
	private String termsConditionsURL;

	public boolean isCADMember() {
		return isCADMember;
	}

	public boolean isOptedOutOfOffers() {
		return isOptedOutOfOffers;
	}

	public boolean hasCreditCards() {
		return hasCreditCards;
	}

	public boolean hasDebitCards() {
		return hasDebitCards;
	}

	/**
	 * Reports the stored flag as it is; it is not worked out from hasCreditCards or hasDebitCards.
	 */
	public boolean hasOnlyCheckingAccounts() {
		return hasOnlyCheckingAccounts;
	}

	public boolean isMemberBankEligible() {
		return isMemberBankEligible;
	}

	public boolean hasOffersAssigned() {
		return hasOffersAssigned;
	}

	public String getCreditCardAcquisitionURL() {
		return creditCardAcquisitionURL;
	}

	public String getCreditCardAcquisitionSubtext() {
		return creditCardAcquisitionSubtext;
	}

	/**
	 * @return ArrayList with merchantName and merchantLogoURL
	 */
	public List<MobileWalletMerchantLogoDO> getMerchantLogoURLs() {
		return merchantLogoURLs;
	}

	/**
	 * @return CheckingAccountAcquisitionURL
	 */
	public String getCheckingAccountAcquisitionURL() {
		return checkingAccountAcquisitionURL;
	}

	public String getTermsConditionsURL() {
		return termsConditionsURL;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Seven flags are written as single bytes, 1 for true and 0 for false, in the order the
		// constructor reads them; swapping two lines would swap their meanings after a round trip.
		dest.writeByte((byte) (isCADMember ? 1 : 0));
		dest.writeByte((byte) (isOptedOutOfOffers ? 1 : 0));
		dest.writeByte((byte) (hasCreditCards ? 1 : 0));
		dest.writeByte((byte) (hasDebitCards ? 1 : 0));
		dest.writeByte((byte) (hasOnlyCheckingAccounts ? 1 : 0));
		dest.writeByte((byte) (isMemberBankEligible ? 1 : 0));
		dest.writeByte((byte) (hasOffersAssigned ? 1 : 0));
		dest.writeString(creditCardAcquisitionURL);
		dest.writeString(creditCardAcquisitionSubtext);
		// The logo list sits between the credit card subtext and the checking account URL in both
		// directions.
		dest.writeTypedList(merchantLogoURLs);
		dest.writeString(checkingAccountAcquisitionURL);
		dest.writeString(privacyDocumentURL);
		dest.writeString(termsConditionsURL);
	}

	public MobileWalletRetrieveAcquisitionStatusResponseDO() {

	}

	public MobileWalletRetrieveAcquisitionStatusResponseDO(Parcel in) {
		// The reads below mirror writeToParcel line for line, so for example the fourth byte
		// always becomes hasDebitCards, and any byte other than 1 reads as false.
		this();
		isCADMember = in.readByte() == 1;
		isOptedOutOfOffers = in.readByte() == 1;
		hasCreditCards = in.readByte() == 1;
		hasDebitCards = in.readByte() == 1;
		hasOnlyCheckingAccounts = in.readByte() == 1;
		isMemberBankEligible = in.readByte() == 1;
		hasOffersAssigned = in.readByte() == 1;
		creditCardAcquisitionURL = in.readString();
		creditCardAcquisitionSubtext = in.readString();
		in.readTypedList(merchantLogoURLs, MobileWalletMerchantLogoDO.CREATOR);
		checkingAccountAcquisitionURL = in.readString();
		privacyDocumentURL = in.readString();
		termsConditionsURL = in.readString();
	}

}
