package com.callenix.mobile.android.app.common.help.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One choice the assistant offers (for example an account): its lines of text, what choosing it
 * means, and where it leads.
 */
public class Options implements Parcelable {

	private String mn1;
	private String mn2;
	private String dtl1;
	private ActionDict action;
	private SlotInfo optionsParams;

	public Options() {
	}

	protected Options(Parcel in) {
		mn1 = in.readString();
		mn2 = in.readString();
		dtl1 = in.readString();
		action = in.readParcelable(ActionDict.class.getClassLoader());
		if (in.readByte() != 0) {
			optionsParams = new SlotInfo();
			optionsParams.setGroundedMeaning(in.readString());
		}
	}

	/** The main line. */
	public String getMn1() {
		return mn1;
	}

	/** The second main line. */
	public String getMn2() {
		return mn2;
	}

	/** The detail line. */
	public String getDtl1() {
		return dtl1;
	}

	public ActionDict getAction() {
		return action;
	}

	/** The meaning of this choice for the slot being disambiguated. */
	public SlotInfo getOptionsParams() {
		return optionsParams;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mn1);
		dest.writeString(mn2);
		dest.writeString(dtl1);
		dest.writeParcelable(action, flags);
		dest.writeByte((byte) (optionsParams != null ? 1 : 0));
		if (optionsParams != null) {
			dest.writeString(optionsParams.getGroundedMeaning());
		}
	}

	public static final Parcelable.Creator<Options> CREATOR = new Parcelable.Creator<Options>() {
		@Override
		public Options createFromParcel(Parcel source) {
			return new Options(source);
		}

		@Override
		public Options[] newArray(int size) {
			return new Options[size];
		}
	};
}
