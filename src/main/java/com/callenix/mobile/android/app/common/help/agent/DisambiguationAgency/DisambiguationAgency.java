/*
 * Assembles the disambiguation agency from intention, which and account agents, plus a guard agent
 * that the base class builds with concept DISAMBIG_GUARD. The agency is enabled only while
 * IntentionAgent's value is "disambiguation". Each interpretation goes to the base class first,
 * and the agency acts further only if the event names it as active. When the guard agent is in
 * focus, it reads IntentionAgent's collected concept and surface meaning and logs both.
 */
package com.callenix.mobile.android.app.common.help.agent.DisambiguationAgency;

import android.util.Log;

import com.nuance.nina.dialog.ActivationExpression;
import com.nuance.nina.dialog.Agency;
import com.nuance.nina.dialog.Concept;
import com.nuance.nina.dialog.ConversationManager;
import com.callenix.mobile.android.app.common.help.agent.BaseAgency;
import com.callenix.mobile.android.app.common.help.nina.NinaUtil;

/**
 * DisambiguationAgency is responsible for handling the second part in a disambiguation that
 * requires some additional information to route the conversation to the proper UI.
 * It collects a customer response such as "The first one."
 */
public class DisambiguationAgency extends BaseAgency {
	public static final String AGENCY_NAME = DisambiguationAgency.class.getSimpleName();

    public DisambiguationAgency() {
	    super(AGENCY_NAME, Agency.AgencyType.ANDN);

	    this.addChild(new DisambigIntentionAgent());
	    this.addChild(new DisambigWhichAgent());
        this.addChild(new DisambigAccountAgent());
        // The guard name must match, spelling included, the string compared in
        // handleInterpretation, or the guard branch never runs.
        this.addChild(buildGuardAgent("DisamibGuardAgent", "DISAMBIG_GUARD"));

        ActivationExpression actExp = new ActivationExpression.AgentName("IntentionAgent").equals("disambiguation");
        this.setActivationCondition(actExp);
    }

	@Override
	public void handleInterpretation(String nonAsrEvent, ConversationManager cm) {
		super.handleInterpretation(nonAsrEvent, cm);
		Log.d(AGENCY_NAME, "handleInterpretation");
		Log.d(AGENCY_NAME, String.format("event: handleInterpretation. ActiveAgency=[%s]", nonAsrEvent));

		if (!NinaUtil.isActiveAgency(AGENCY_NAME, nonAsrEvent)) {
			return;
		}

		// The belief state reports which agent the interpretation focused on, and only the guard
		// agent leads to further work.
		String agentInFocus = cm.getBeliefState().getAgentInFocus();

		if (agentInFocus != null) {
			if ("DisamibGuardAgent".equals(agentInFocus)) {
				// Both values are read from IntentionAgent, not from this agency's own child
				// agents.
				Concept collectedConcept = NinaUtil.getValueForAgent("IntentionAgent", cm);
				String navigation = NinaUtil.getSurfaceMeaning("IntentionAgent", cm);
				Log.d(AGENCY_NAME, "collectedConcept=[" + collectedConcept + "]");
				Log.d(AGENCY_NAME, "navigation=[" + navigation + "]");
			}
		}
	}
}
