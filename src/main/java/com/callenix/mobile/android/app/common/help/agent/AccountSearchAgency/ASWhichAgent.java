/*
 * Declares a dialog agent, named after its own class, that holds an optional string concept WHICH
 * with no default. It uses unpredictable rather than immediate prediction. AccountSearchAgency
 * adds it first among its children and checks its surface meaning.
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

public class ASWhichAgent extends Agent {
	
	public final static String AGENT_NAME = ASWhichAgent.class.getSimpleName();
	
	public ASWhichAgent() {
		// The concept name WHICH carries no AS_ prefix, unlike the other concepts in this package.
		super(AGENT_NAME, AgentType.GENERIC, new Concept("WHICH", ConceptType.STRING, null));
        this.setCollectionMode(CollectionMode.OPTIONAL);
        this.setCorrectionMode(CorrectionMode.ALLOWED);
        this.setPredictionMode(PredictionMode.UNPREDICTABLE);		
	}

	/**
	 * A fresh empty list comes back for any name.
	 */
	@Override
	public List<String> getHints(String name, ConversationManager cm) {
		if (this.name.equals(name)) {
			return new ArrayList<String>();
		}
		return new ArrayList<String>();
	}

}
