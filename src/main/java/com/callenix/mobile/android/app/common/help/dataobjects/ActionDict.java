package com.callenix.mobile.android.app.common.help.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where an answer of the assistant leads: the alias of the target screen and its parameters.
 */
public class ActionDict implements Parcelable {

	private String tgtalias;
	private Parms parms;

	public ActionDict() {
	}

	protected ActionDict(Parcel in) {
		tgtalias = in.readString();
		parms = in.readParcelable(Parms.class.getClassLoader());
	}

	/** The target alias: a deep-dive key, or "disambig" / "acctsearch". */
	public String getTgtalias() {
		return tgtalias;
	}

	public Parms getParms() {
		return parms;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(tgtalias);
		dest.writeParcelable(parms, flags);
	}

	public static final Parcelable.Creator<ActionDict> CREATOR = new Parcelable.Creator<ActionDict>() {
		@Override
		public ActionDict createFromParcel(Parcel source) {
			return new ActionDict(source);
		}

		@Override
		public ActionDict[] newArray(int size) {
			return new ActionDict[size];
		}
	};
}
