package com.callenix.mobile.android.app.common.help.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the assistant says: the lines to show and the lines to speak.
 */
public class Prompt implements Parcelable {

	private String[] text;
	private String[] tts;

	public Prompt() {
	}

	protected Prompt(Parcel in) {
		text = in.createStringArray();
		tts = in.createStringArray();
	}

	/** The lines to show. */
	public String[] getText() {
		return text;
	}

	/** The lines to speak. */
	public String[] getTts() {
		return tts;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(text);
		dest.writeStringArray(tts);
	}

	public static final Parcelable.Creator<Prompt> CREATOR = new Parcelable.Creator<Prompt>() {
		@Override
		public Prompt createFromParcel(Parcel source) {
			return new Prompt(source);
		}

		@Override
		public Prompt[] newArray(int size) {
			return new Prompt[size];
		}
	};
}
