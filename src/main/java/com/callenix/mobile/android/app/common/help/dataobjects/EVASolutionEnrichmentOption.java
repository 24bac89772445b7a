package com.callenix.mobile.android.app.common.help.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A choice offered to fill one slot of the recognition context (for example which account):
 * choosing it sends the context again with that slot's grounded meaning set.
 */
public class EVASolutionEnrichmentOption extends EVASolution {

	private String agentSlotName;
	private String groundMeaning;
	private String TTSText;
	private ContextEnrichment enrichmentDO;

	public EVASolutionEnrichmentOption() {
	}

	protected EVASolutionEnrichmentOption(Parcel in) {
		super(in);
		agentSlotName = in.readString();
		groundMeaning = in.readString();
		TTSText = in.readString();
		String enrichment = in.readString();
		enrichmentDO = enrichment != null ? new Gson().fromJson(enrichment, ContextEnrichment.class) : null;
	}

	/** Name of the slot this option fills, as in the Slots getters (for example "TF_FROM_ACCOUNT"). */
	public String getAgentSlotName() {
		return agentSlotName;
	}

	public void setAgentSlotName(String agentSlotName) {
		this.agentSlotName = agentSlotName;
	}

	/** The slot's grounded meaning when this option is chosen. */
	public String getGroundMeaning() {
		return groundMeaning;
	}

	public void setGroundMeaning(String groundMeaning) {
		this.groundMeaning = groundMeaning;
	}

	public String getTTSText() {
		return TTSText;
	}

	public void setTTSText(String TTSText) {
		this.TTSText = TTSText;
	}

	/** The recognition context the option belongs to. */
	public ContextEnrichment getEnrichmentDO() {
		return enrichmentDO;
	}

	public void setEnrichmentDO(ContextEnrichment enrichmentDO) {
		this.enrichmentDO = enrichmentDO;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(agentSlotName);
		dest.writeString(groundMeaning);
		dest.writeString(TTSText);
		dest.writeString(enrichmentDO != null ? new Gson().toJson(enrichmentDO) : null);
	}

	public static final Parcelable.Creator<EVASolutionEnrichmentOption> CREATOR = new Parcelable.Creator<EVASolutionEnrichmentOption>() {
		@Override
		public EVASolutionEnrichmentOption createFromParcel(Parcel source) {
			return new EVASolutionEnrichmentOption(source);
		}

		@Override
		public EVASolutionEnrichmentOption[] newArray(int size) {
			return new EVASolutionEnrichmentOption[size];
		}
	};
}
