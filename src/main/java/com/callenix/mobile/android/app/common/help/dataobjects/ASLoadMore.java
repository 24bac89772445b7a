/*
 * Carries the paging state of an account search between Android components: whether more results
 * exist, where the next page starts and the search key. The fields are written and read in one
 * fixed order.
 */
package com.callenix.mobile.android.app.common.help.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Whether an account search has more results than it returned, and where the next page starts.
 */
public class ASLoadMore implements Parcelable {

	private boolean moreAvailable;
	private int nextStartIndex;
	private String searchKey;

	public ASLoadMore() {
	}

	protected ASLoadMore(Parcel in) {
		// The boolean travels as a byte, 1 for true and 0 for false; any nonzero byte reads back
		// as true.
		moreAvailable = in.readByte() != 0;
		nextStartIndex = in.readInt();
		searchKey = in.readString();
	}

	public boolean isMoreAvailable() {
		return moreAvailable;
	}

	public int getNextStartIndex() {
		return nextStartIndex;
	}

	public String getSearchKey() {
		return searchKey;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (moreAvailable ? 1 : 0));
		dest.writeInt(nextStartIndex);
		dest.writeString(searchKey);
	}

	public static final Parcelable.Creator<ASLoadMore> CREATOR = new Parcelable.Creator<ASLoadMore>() {
		@Override
		public ASLoadMore createFromParcel(Parcel source) {
			return new ASLoadMore(source);
		}

		@Override
		public ASLoadMore[] newArray(int size) {
			return new ASLoadMore[size];
		}
	};
}
