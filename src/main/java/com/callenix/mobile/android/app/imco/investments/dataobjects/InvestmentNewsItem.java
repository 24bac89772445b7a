/*
 * Carries one news item and implements Android's Parcelable so it can be written to a Parcel and
 * rebuilt from one. writeToParcel and the Parcel constructor move the same six strings in the same
 * order, and CREATOR hands the Parcel to that constructor.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

public class InvestmentNewsItem implements Parcelable {
	private String summary;
	private String headline;
	private String guid;
	private String lastUpdated;
	private String author;
	private String provider;

	public InvestmentNewsItem() {
	}

	/**
	 * Reads in the exact order writeToParcel writes; adding or moving a field in one method but
	 * not the other shifts every later value into the wrong field.
	 */
	public InvestmentNewsItem(Parcel parcel) {
		summary = parcel.readString();
		headline = parcel.readString();
		guid = parcel.readString();
		lastUpdated = parcel.readString();
		author = parcel.readString();
		provider = parcel.readString();
	}

	public String getHeadline() {
		return headline;
	}

	public String getGuid() {
		return guid;
	}

	public String getLastUpdated() {
		return lastUpdated;
	}

	public String getProvider() {
		return provider;
	}

	@Override
	public int describeContents() {
		// 0 means the written contents include no file descriptors.
		return 0;
	}

	public static Parcelable.Creator<InvestmentNewsItem> CREATOR = new Parcelable.Creator<InvestmentNewsItem>() {

		@Override
		public InvestmentNewsItem createFromParcel(Parcel source) {
			return new InvestmentNewsItem(source);
		}

		@Override
		public InvestmentNewsItem[] newArray(int size) {
			return new InvestmentNewsItem[size];
		}

	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(summary);
		dest.writeString(headline);
		dest.writeString(guid);
		dest.writeString(lastUpdated);
		dest.writeString(author);
		dest.writeString(provider);
	}

}
