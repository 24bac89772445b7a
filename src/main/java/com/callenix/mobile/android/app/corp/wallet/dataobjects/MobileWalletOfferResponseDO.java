/*
 * Parcelable offer holding merchant text, logo and link URLs, offer timing, saved and featured
 * flags, nested category and location lists and one nested vendor attributes object. Besides plain
 * accessors it derives two values from the daysLeft text: willExpire flags offers with three days
 * or fewer left, and getDaysLeft turns the text into an int with a large default. writeToParcel
 * and the Parcel constructor share one field order that includes the nested lists and object, so
 * both must change together.
 */
package com.callenix.mobile.android.app.corp.wallet.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.List;

public class MobileWalletOfferResponseDO implements Parcelable {

	public static final Creator<MobileWalletOfferResponseDO> CREATOR = new Creator<MobileWalletOfferResponseDO>() {
		@Override
		public MobileWalletOfferResponseDO createFromParcel(Parcel source) {
			return new MobileWalletOfferResponseDO(source);
		}

		@Override
		public MobileWalletOfferResponseDO[] newArray(int size) {
			return new MobileWalletOfferResponseDO[size];
		}
	};

	private String instoreOfferId;
	private String smallLogoUrl;
	private String bigLogoUrl;
	private String merchantDisplayName;
	private String merchantUrl;
	private String rebateText;
	private String longDescription;
	private String offerDisclaimer;
	private String expiryDate;
	private String distance;
	private String daysLeft;
	private boolean isOfferSaved;
	private String offerIdAndLocationId;
	private String offerRank;
	/**
	 * Created up front because the Parcel constructor reads categories into this existing list.
	 */
	private List<MobileWalletCategoryResponseDO> categories = new ArrayList<MobileWalletCategoryResponseDO>();
	private String usageType;
	private String vendorNameCode;
	/**
	 * May be null; it travels through writeParcelable, which records its class so readParcelable
	 * can rebuild it.
	 */
	private MobileWalletVendorAttributesResponseDO vendorAttributes;
	private List<MobileWalletLocationResponseDO> locations = new ArrayList<MobileWalletLocationResponseDO>();
	private String status;
	private boolean isFeatured;
	private String amount;
	private String awardAmountType;
	private String actualBeginDate;
	private String offerDetailsStep1;
	private String offerDetailsStep3;
	private String caveat;
	private String legalFooter;
	private String specialInstructions;
	private String privacyDocumentURL;
	private String termsConditionsURL;
	
	public String getInstoreOfferId() {
		return instoreOfferId;
	}

	public String getBigLogoUrl() {
		return bigLogoUrl;
	}

	public String getMerchantDisplayName() {
		return merchantDisplayName;
	}

	public String getMerchantUrl() {
		return merchantUrl;
	}

	public String getRebateText() {
		return rebateText;
	}

	public String getLongDescription() {
		return longDescription;
	}

	public boolean isOfferSaved() {
		return isOfferSaved;
	}

	/**
	 * The saved flag and status are the only fields with setters, so they can change after the
	 * object is built or unparceled.
	 */
	public void setOfferSaved(boolean isOfferSaved) {
		this.isOfferSaved = isOfferSaved;
	}

	public List<MobileWalletCategoryResponseDO> getCategories() {
		return categories;
	}

	public String getUsageType() {
		return usageType;
	}

	public String getVendorNameCode() {
		return vendorNameCode;
	}

	public MobileWalletVendorAttributesResponseDO getVendorAttributes() {
		return vendorAttributes;
	}

	public List<MobileWalletLocationResponseDO> getLocations() {
		return locations;
	}


	/**
	 * Returns true only when daysLeft parses to an int of at most 3, e.g. "2" or "0" gives true
	 * and "5" gives false. Null, empty or non-numeric text either fails the first check or makes
	 * parsing throw, and the catch turns any exception into false.
	 */
	public boolean willExpire() {
		try {
			if (!StringFunctions.isNullOrEmpty(daysLeft) && Integer.parseInt(daysLeft) <= 3) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public String getDistance() {
		return distance;
	}

	public int getDaysLeft() {
		// Null maps to 9999, e.g. null gives 9999 and "12" gives 12; any non-null text goes
		// straight to Integer.parseInt without the try/catch that willExpire uses.
		return daysLeft == null ? 9999 : Integer.parseInt(daysLeft);
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isFeatured() {
		return isFeatured;
	}

	public String getOfferDetailsStep1() {
		return offerDetailsStep1;
	}
	
	public String getOfferDetailsStep3() {
		return offerDetailsStep3;
	}
	
	public String getCaveat() {
		return caveat;
	}
	
	public String getLegalFooter() {
		return legalFooter;
	}
	
	public String getTermsConditionsURL() {
		return termsConditionsURL;
	}


	public String getSpecialInstructions() {
		return specialInstructions;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(instoreOfferId);
		dest.writeString(smallLogoUrl);
		dest.writeString(bigLogoUrl);
		dest.writeString(merchantDisplayName);
		dest.writeString(merchantUrl);
		dest.writeString(rebateText);
		dest.writeString(longDescription);
		dest.writeString(offerDisclaimer);
		dest.writeString(expiryDate);
		dest.writeString(distance);
		// daysLeft is parceled as the raw string, so willExpire and getDaysLeft give the same
		// answers after a round trip.
		dest.writeString(daysLeft);
		dest.writeByte((byte) (isOfferSaved ? 1 : 0));
		dest.writeString(offerIdAndLocationId);
		dest.writeString(offerRank);
		// writeTypedList writes the size and then each element, or -1 for a null list;
		// readTypedList in the Parcel constructor consumes the same block.
		dest.writeTypedList(categories);
		dest.writeString(usageType);
		dest.writeString(vendorNameCode);
		dest.writeParcelable(vendorAttributes, flags);
		dest.writeTypedList(locations);
		dest.writeString(status);
		dest.writeByte((byte) (isFeatured ? 1 : 0));
		dest.writeString(amount);
		dest.writeString(awardAmountType);
		dest.writeString(actualBeginDate);
		dest.writeString(offerDetailsStep1);
		dest.writeString(offerDetailsStep3);
		dest.writeString(caveat);
		dest.writeString(legalFooter);
		dest.writeString(specialInstructions);
		dest.writeString(privacyDocumentURL);
		dest.writeString(termsConditionsURL);
	}

	public MobileWalletOfferResponseDO() {

	}

	public MobileWalletOfferResponseDO(Parcel in) {
		// this() leaves the fields at their initial values, including the empty categories and
		// locations lists that readTypedList below fills.
		this();
		instoreOfferId = in.readString();
		smallLogoUrl = in.readString();
		bigLogoUrl = in.readString();
		merchantDisplayName = in.readString();
		merchantUrl = in.readString();
		rebateText = in.readString();
		longDescription = in.readString();
		offerDisclaimer = in.readString();
		expiryDate = in.readString();
		distance = in.readString();
		daysLeft = in.readString();
		isOfferSaved = in.readByte() == 1;
		offerIdAndLocationId = in.readString();
		offerRank = in.readString();
		in.readTypedList(categories, MobileWalletCategoryResponseDO.CREATOR);
		usageType = in.readString();
		vendorNameCode = in.readString();
		// The vendor attributes class's own class loader is passed so readParcelable can find the
		// class named in the parcel.
		vendorAttributes = in.readParcelable(MobileWalletVendorAttributesResponseDO.class.getClassLoader());
		// Locations come after the vendor attributes and before status, matching writeToParcel; a
		// mismatch here would shift every later read.
		in.readTypedList(locations, MobileWalletLocationResponseDO.CREATOR);
		status = in.readString();
		isFeatured = in.readByte() == 1;
		amount = in.readString();
		awardAmountType = in.readString();
		actualBeginDate = in.readString();
		offerDetailsStep1 = in.readString();
		offerDetailsStep3 = in.readString();
		caveat = in.readString();
		legalFooter = in.readString();
		specialInstructions = in.readString();
		privacyDocumentURL = in.readString();
		termsConditionsURL = in.readString();
	}

}
