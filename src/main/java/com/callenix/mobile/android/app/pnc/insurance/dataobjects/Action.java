/*
 * Carries a policy action between Android components as a Parcelable: writeToParcel writes name,
 * context and type in that order, and the Parcel constructor reads them back in the same order.
 */
package com.callenix.mobile.android.app.pnc.insurance.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A task offered for an insurance policy or section: its name, the URL it opens (context) and its
 * type (0 opens the URL in a web page).
 */
public class Action implements Parcelable {
	private String name;
	private String context;
	private int type;

	public Action() {

	}

	/**
	 * These reads must mirror the order in writeToParcel exactly; swapping two of them would put
	 * the URL into name or misread the int.
	 */
	public Action(Parcel in) {
		name = in.readString();
		context = in.readString();
		type = in.readInt();
	}

	public static final Parcelable.Creator<Action> CREATOR = new Parcelable.Creator<Action>() {
		@Override
		public Action createFromParcel(Parcel source) {
			return new Action(source);
		}

		@Override
		public Action[] newArray(int size) {
			return new Action[size];
		}
	};

	public String getName() {
		return name;
	}

	public String getContext() {
		return context;
	}

	public int getType() {
		return type;
	}

	@Override
	public String toString() {
		// Null fields print as null, e.g. name: Pay context: null type: 0.
		StringBuilder textDescription = new StringBuilder(128);

		textDescription.append("name: ");
		textDescription.append(this.name);
		textDescription.append(" context: ");
		textDescription.append(this.context);
		textDescription.append(" type: ");
		textDescription.append(this.type);

		return textDescription.toString();
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(context);
		dest.writeInt(type);
	}
}
