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
 * DisambigAccountAgent is used to collect the second part in a disambiguation.
 * Representative example: "I would like to view my balance in my checking account."
 * The customer needs to define the 'checking' account, therefore DisambigAccountAgent will listen
 * for just this word collection.
 */
public class DisambigAccountAgent extends Agent {
	public static final String AGENT_NAME = DisambigAccountAgent.class.getSimpleName();

	/**
	 * Optional and correctable, unlike DisambigIntentionAgent. It collects the NAV_ACCOUNT
	 * concept, the same concept name that NavAccountAgent uses in NavigationAgency.
	 */
	public DisambigAccountAgent() {
		super(AGENT_NAME, Agent.AgentType.GENERIC, new Concept("NAV_ACCOUNT",
				ConceptType.STRING, null));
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
