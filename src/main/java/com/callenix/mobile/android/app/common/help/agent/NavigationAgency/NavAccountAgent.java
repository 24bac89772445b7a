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
 * NavAccountAgent is used to collect the account that the customer is seeking to navigate to.
 * Representative example: "Please take me to the checking account."
 * The customer needs to define the 'checking' account, therefore NavAccountAgent will listen
 * for just this word collection.
 */
public class NavAccountAgent extends Agent {
	public static final String AGENT_NAME = NavAccountAgent.class.getSimpleName();

	/**
	 * Optional and correctable. Its concept name NAV_ACCOUNT is shared with DisambigAccountAgent,
	 * which belongs to DisambiguationAgency.
	 */
	public NavAccountAgent() {
		super(AGENT_NAME, Agent.AgentType.GENERIC, new Concept("NAV_ACCOUNT", ConceptType.STRING, null));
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
