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
 * DisambigWhichAgent is used to collect the second part in a disambiguation.
 * Representative example: "What is the balance?"
 * The customer needs to define 'which' account that they are talking about, therefore
 * DisambigWhichAgent will listen for which account has been defined.
 */
public class DisambigWhichAgent extends Agent {
	public static final String AGENT_NAME = DisambigWhichAgent.class.getSimpleName();

	/**
	 * Optional and correctable. It collects the WHICH concept, the same concept name that
	 * NavWhichAgent uses in NavigationAgency.
	 */
	public DisambigWhichAgent() {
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
