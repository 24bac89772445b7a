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
 * The first agent of every turn: collects what the member wants (the INTENTION slot). Its value
 * decides which task agency becomes active (pay_bill, transfer_funds, account_search,
 * disambiguation, else navigation).
 */
public class IntentionAgent extends Agent {

	public final static String AGENT_NAME = IntentionAgent.class.getSimpleName();

	public IntentionAgent() {
		super(AGENT_NAME, AgentType.GENERIC, new Concept("INTENTION", ConceptType.STRING, null));
		this.setCollectionMode(CollectionMode.MANDATORY);
		this.setCorrectionMode(CorrectionMode.ALLOWED);
		this.setPredictionMode(PredictionMode.IMMEDIATE);
	}

	@Override
	public List<String> getHints(String name, ConversationManager cm) {
		return new ArrayList<String>();
	}
}
