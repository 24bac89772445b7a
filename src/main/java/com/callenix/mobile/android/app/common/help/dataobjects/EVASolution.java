/*
 * Holds one assistant solution and moves it between Android components as a Parcelable: eight
 * strings, then two nested Parcelables, the enrichment response and the Q&A response. The
 * disambiguation and enrichment option subclasses call the Parcel constructor and writeToParcel
 * through super first, then append their own fields. The base order therefore fixes where their
 * data begins in the parcel.
 */
package com.callenix.mobile.android.app.common.help.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One solution the assistant offers. Its type says what choosing it does: NAV (go to the screen of
 * the deep-dive key or of the enrichment response), CALL, QNA, QNAWCM, XCHAN or LAUNCH_FEEDBACK.
 */
public class EVASolution implements Parcelable {

	private String solutionID;
	private String solutionType;
	private String solutionText;
	private String solutionText2;
	private String description;
	private String deepDiveKey;
	private String enrichmentRuleID;
	private String callIntention;
	private EnrichmentResponse usaaEnrichmentResponse;
	private UsaaQNAResponse usaaQNAResponse;

	public EVASolution() {
	}

	/**
	 * This order must mirror writeToParcel field by field. A subclass that reads after super(in)
	 * relies on this constructor consuming exactly what the base wrote.
	 */
	protected EVASolution(Parcel in) {
		solutionID = in.readString();
		solutionType = in.readString();
		solutionText = in.readString();
		solutionText2 = in.readString();
		description = in.readString();
		deepDiveKey = in.readString();
		enrichmentRuleID = in.readString();
		callIntention = in.readString();
		// Nested objects are read with their own class loaders so that their CREATORs can be
		// found. A null written with writeParcelable reads back as null.
		usaaEnrichmentResponse = in.readParcelable(EnrichmentResponse.class.getClassLoader());
		usaaQNAResponse = in.readParcelable(UsaaQNAResponse.class.getClassLoader());
	}

	public String getSolutionID() {
		return solutionID;
	}

	public String getSolutionType() {
		return solutionType;
	}

	public String getSolutionText() {
		return solutionText;
	}

	public void setSolutionText(String solutionText) {
		this.solutionText = solutionText;
	}

	public String getSolutionText2() {
		return solutionText2;
	}

	public void setSolutionText2(String solutionText2) {
		this.solutionText2 = solutionText2;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDeepDiveKey() {
		return deepDiveKey;
	}

	public void setDeepDiveKey(String deepDiveKey) {
		this.deepDiveKey = deepDiveKey;
	}

	public String getEnrichmentRuleID() {
		return enrichmentRuleID;
	}

	/** What the call is about, for a CALL solution. */
	public String getCallIntention() {
		return callIntention;
	}

	public EnrichmentResponse getUsaaEnrichmentResponse() {
		return usaaEnrichmentResponse;
	}

	public UsaaQNAResponse getUsaaQNAResponse() {
		return usaaQNAResponse;
	}

	@Override
	public int describeContents() {
		// No file descriptors are carried, so no content flags are set.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(solutionID);
		dest.writeString(solutionType);
		dest.writeString(solutionText);
		dest.writeString(solutionText2);
		dest.writeString(description);
		dest.writeString(deepDiveKey);
		dest.writeString(enrichmentRuleID);
		dest.writeString(callIntention);
		// The incoming flags are passed on to the nested objects unchanged.
		dest.writeParcelable(usaaEnrichmentResponse, flags);
		dest.writeParcelable(usaaQNAResponse, flags);
	}

	public static final Parcelable.Creator<EVASolution> CREATOR = new Parcelable.Creator<EVASolution>() {
		@Override
		public EVASolution createFromParcel(Parcel source) {
			return new EVASolution(source);
		}

		@Override
		public EVASolution[] newArray(int size) {
			return new EVASolution[size];
		}
	};
}
