/*
 * Defines the agent that holds the intention under disambiguation in a STRING concept named
 * DISAMBIG_INTENTION. It must be collected, cannot be corrected, is unpredictable, and offers no
 * hints.
 */
package com.callenix.mobile.android.app.common.help.agent.DisambiguationAgency;

import com.nuance.nina.dialog.Agent;
import com.nuance.nina.dialog.CollectionMode;
import com.nuance.nina.dialog.Concept;
import com.nuance.nina.dialog.ConceptType;
import com.nuance.nina.dialog.ConversationManager;
import com.nuance.nina.dialog.CorrectionMode;
import com.nuance.nina.dialog.PredictionMode;

import java.util.ArrayList;
import java.util.List;

/**
 * DisambigIntentionAgent is used to collect the intention that is being disambiguated.
 * It is mandatory and its value cannot be corrected.
 */
public class DisambigIntentionAgent extends Agent {
	public static final String AGENT_NAME = DisambigIntentionAgent.class.getSimpleName();

	public DisambigIntentionAgent() {
		super(AGENT_NAME, Agent.AgentType.GENERIC, new Concept("DISAMBIG_INTENTION",
				ConceptType.STRING, null));
		setCollectionMode(CollectionMode.MANDATORY);
		setCorrectionMode(CorrectionMode.NOT_ALLOWED);
		setPredictionMode(PredictionMode.UNPREDICTABLE);
	}

	@Override
	public List<String> getHints(String nonASRHandlerid, ConversationManager cm) {
		// Returns a new empty list on every call, whatever handler id is passed in.
		List<String> hints = new ArrayList<String>();
		return hints;
	}
}
