/*
 * Declares a dialog agent, named after its own class, that holds an optional string concept
 * AS_NUM_TXCC. The concept is typed as a string even though its default "5" is numeric.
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

public class ASTransactionNumberAgent extends Agent {
	
	public final static String AGENT_NAME = ASTransactionNumberAgent.class.getSimpleName();
	
	public ASTransactionNumberAgent() {
		// The default is passed as the string "5", so readers of this concept receive text and
		// must parse it themselves.
		super(AGENT_NAME, AgentType.GENERIC, new Concept("AS_NUM_TXCC", ConceptType.STRING, "5"));
        this.setCollectionMode(CollectionMode.OPTIONAL);
        this.setCorrectionMode(CorrectionMode.ALLOWED);
        this.setPredictionMode(PredictionMode.IMMEDIATE);		
	}

	/**
	 * Returns a new empty list for any name.
	 */
	@Override
	public List<String> getHints(String name, ConversationManager cm) {
		if (this.name.equals(name)) {
			return new ArrayList<String>();
		}
		return new ArrayList<String>();
	}

}
