package com.callenix.mobile.android.app.common.help.agent.NavigationAgency;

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
 * NavWhichAgent will be used to collect the 'which' part of a customers utterance
 * before directing the conversation to the proper place.
 *
 * The account part will be collected by NavAccountAgent, but the NavWhichAgent
 * will listen for the other part of the interaction in a single utterance request
 */
public class NavWhichAgent extends Agent {
	public static final String AGENT_NAME = NavWhichAgent.class.getSimpleName();

	/**
	 * Optional and correctable. Its concept name WHICH is shared with DisambigWhichAgent, which
	 * belongs to DisambiguationAgency.
	 */
	public NavWhichAgent() {
		super(AGENT_NAME, Agent.AgentType.GENERIC, new Concept("WHICH", ConceptType.STRING, null));
		setCollectionMode(CollectionMode.OPTIONAL);
		setCorrectionMode(CorrectionMode.ALLOWED);
		setPredictionMode(PredictionMode.UNPREDICTABLE);
	}

	@Override
	public List<String> getHints(String nonASRHandlerid, ConversationManager cm) {
		List<String> hints = new ArrayList<String>();
		if (name.equals(nonASRHandlerid)) {
			// no hints are provided yet
		}
		return hints;
	}
}
