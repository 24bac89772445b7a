/*
 * Declares a dialog agent, named after its own class, that holds an optional string concept
 * AS_AMTRANGE with no default value. Like the other agents in this package, it allows corrections
 * and uses immediate prediction.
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

public class ASAmountRangeAgent extends Agent {
	
	/**
	 * The class's simple name serves as the agent name, so renaming the class renames the agent in
	 * the dialog model.
	 */
	public final static String AGENT_NAME = ASAmountRangeAgent.class.getSimpleName();
	
	public ASAmountRangeAgent() {
		super(AGENT_NAME, AgentType.GENERIC, new Concept("AS_AMTRANGE", ConceptType.STRING, null));
        this.setCollectionMode(CollectionMode.OPTIONAL);
        this.setCorrectionMode(CorrectionMode.ALLOWED);
        this.setPredictionMode(PredictionMode.IMMEDIATE);		
	}


	/**
	 * A new empty list comes back whether or not the name matches this agent.
	 */
	@Override
	public List<String> getHints(String name, ConversationManager cm) {
		if (this.name.equals(name)) {
			return new ArrayList<String>();
		}
		return new ArrayList<String>();
	}

}
