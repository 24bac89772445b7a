/*
 * Declares a dialog agent, named after its own class, that holds the string concept AS_UTIL with
 * default "DONE". Unlike most agents in this package, it is mandatory and unpredictable rather
 * than optional and immediately predicted.
 */
package com.callenix.mobile.android.app.common.help.agent.AccountSearchAgency;

import com.nuance.nina.dialog.Agent;
import com.nuance.nina.dialog.CollectionMode;
import com.nuance.nina.dialog.Concept;
import com.nuance.nina.dialog.ConceptType;
import com.nuance.nina.dialog.ConversationManager;
import com.nuance.nina.dialog.CorrectionMode;
import com.nuance.nina.dialog.PredictionMode;

import java.util.ArrayList;
import java.util.List;

public class ASUtilAgent extends Agent {
	
	public final static String AGENT_NAME = ASUtilAgent.class.getSimpleName();
	
	public ASUtilAgent() {
		super(AGENT_NAME, AgentType.GENERIC, new Concept("AS_UTIL", ConceptType.STRING, "DONE"));
        // Mandatory collection, where the other agents in this package use optional collection.
        this.setCollectionMode(CollectionMode.MANDATORY);
        this.setCorrectionMode(CorrectionMode.ALLOWED);
        this.setPredictionMode(PredictionMode.UNPREDICTABLE);		
	}

	/**
	 * Returns an empty list whether or not the name matches.
	 */
	@Override
	public List<String> getHints(String name, ConversationManager cm) {
		if (this.name.equals(name)) {
			return new ArrayList<String>();
		}
		return new ArrayList<String>();
	}

}
