package com.callenix.mobile.android.app.common.help.agent;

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
 * Optional agent for the global commands (go back, log off, start over, ...) that can be said at
 * any point of the dialog; the interpretation handler passes its grounded meaning on.
 */
public class GlobalAgent extends Agent {

	public final static String AGENT_NAME = GlobalAgent.class.getSimpleName();

	public GlobalAgent() {
		super(AGENT_NAME, AgentType.GENERIC, new Concept("GLOBAL_COMMAND", ConceptType.STRING, null));
		this.setCollectionMode(CollectionMode.OPTIONAL);
		this.setCorrectionMode(CorrectionMode.ALLOWED);
		this.setPredictionMode(PredictionMode.UNPREDICTABLE);
	}

	@Override
	public List<String> getHints(String name, ConversationManager cm) {
		return new ArrayList<String>();
	}
}
