/*
 * Pairs the action of the enrichment service's answer with its prompts, and parcels the two nested
 * objects in order, action first.
 */
package com.callenix.mobile.android.app.common.help.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer of the context enrichment service: where to go and what to say.
 */
public class EnrichmentResponse implements Parcelable {

	private ActionDict actionDict;
	private Prompt prompts;

	public EnrichmentResponse() {
	}

	/**
	 * Each nested object is read with its own class loader, in the order writeToParcel writes
	 * them. Either one may be null and stays null after a round trip.
	 */
	protected EnrichmentResponse(Parcel in) {
		actionDict = in.readParcelable(ActionDict.class.getClassLoader());
		prompts = in.readParcelable(Prompt.class.getClassLoader());
	}

	public ActionDict getActionDict() {
		return actionDict;
	}

	public Prompt getPrompts() {
		return prompts;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(actionDict, flags);
		dest.writeParcelable(prompts, flags);
	}

	public static final Parcelable.Creator<EnrichmentResponse> CREATOR = new Parcelable.Creator<EnrichmentResponse>() {
		@Override
		public EnrichmentResponse createFromParcel(Parcel source) {
			return new EnrichmentResponse(source);
		}

		@Override
		public EnrichmentResponse[] newArray(int size) {
			return new EnrichmentResponse[size];
		}
	};
}
