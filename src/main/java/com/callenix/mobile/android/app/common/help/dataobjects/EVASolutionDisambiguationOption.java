/*
 * Extends a solution with the action it leads to and the meaning of the choice, and parcels both
 * after the base fields. Only the grounded meaning of parms goes into the parcel, behind a
 * presence byte, so only that field is rebuilt when the object is read back.
 */
package com.callenix.mobile.android.app.common.help.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A choice shown when a solution needs the user to pick one of several options; choosing it
 * navigates to the option's action.
 */
public class EVASolutionDisambiguationOption extends EVASolution {

	private ActionDict action;
	private SlotInfo parms;

	public EVASolutionDisambiguationOption() {
	}

	protected EVASolutionDisambiguationOption(Parcel in) {
		super(in);
		action = in.readParcelable(ActionDict.class.getClassLoader());
		// Byte 1 means a grounded meaning follows; 0 leaves parms null. For example, parms with
		// meaning "x" writes 1 then "x", and reads back as a new SlotInfo holding "x".
		if (in.readByte() != 0) {
			parms = new SlotInfo();
			parms.setGroundedMeaning(in.readString());
		}
	}

	public ActionDict getAction() {
		return action;
	}

	public void setAction(ActionDict action) {
		this.action = action;
	}

	/** The meaning of this choice. */
	public SlotInfo getParms() {
		return parms;
	}

	public void setParms(SlotInfo parms) {
		this.parms = parms;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(action, flags);
		dest.writeByte((byte) (parms != null ? 1 : 0));
		if (parms != null) {
			dest.writeString(parms.getGroundedMeaning());
		}
	}

	public static final Parcelable.Creator<EVASolutionDisambiguationOption> CREATOR = new Parcelable.Creator<EVASolutionDisambiguationOption>() {
		@Override
		public EVASolutionDisambiguationOption createFromParcel(Parcel source) {
			return new EVASolutionDisambiguationOption(source);
		}

		@Override
		public EVASolutionDisambiguationOption[] newArray(int size) {
			return new EVASolutionDisambiguationOption[size];
		}
	};
}
