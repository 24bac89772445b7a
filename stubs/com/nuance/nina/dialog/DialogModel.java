// Stand-in for the Nuance NINA dialog DialogModel: the application's tree of agencies and agents.
package com.nuance.nina.dialog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DialogModel {
	public enum GrammarCompositionType {
		INLINE_AND_CLOUD
	}

	public enum HintsMode {
		AGENT_OR_AGENCY
	}

	private final String companyName;
	private final String applicationName;
	private final String applicationVersion;
	private final Map<String, String> topLevelGrammars;
	private final GrammarCompositionType grammarCompositionType;
	private final Agency root;
	private final Locale primaryLocale;
	private final Locale secondaryLocale;
	private HintsMode hintsMode = HintsMode.AGENT_OR_AGENCY;

	public DialogModel(String companyName, String applicationName, String applicationVersion, Map<String, String> topLevelGrammars,
			GrammarCompositionType grammarCompositionType, Agency root, Locale primaryLocale, Locale secondaryLocale) {
		this.companyName = companyName;
		this.applicationName = applicationName;
		this.applicationVersion = applicationVersion;
		this.topLevelGrammars = new HashMap<String, String>(topLevelGrammars);
		this.grammarCompositionType = grammarCompositionType;
		this.root = root;
		this.primaryLocale = primaryLocale;
		this.secondaryLocale = secondaryLocale;
	}

	/** The agent or agency of that name anywhere in the model, or null. */
	public Agent getAgent(String name) {
		return name != null && root != null ? root.find(name) : null;
	}

	public void setHintsMode(HintsMode mode) {
		this.hintsMode = mode;
	}

	Agency getRoot() {
		return root;
	}

	@Override
	public String toString() {
		return "DialogModel{" + companyName + "/" + applicationName + " " + applicationVersion + ", " + primaryLocale + "/" + secondaryLocale + ", grammars=" + topLevelGrammars + ", " + grammarCompositionType + ", hints=" + hintsMode + "}";
	}
}
