/*
 * Builds the navigation agency from account and which agents, plus a guard agent with concept
 * NAVIGATION_GUARD. The agency is enabled for every IntentionAgent value except the four excluded
 * at setup. A delegate passed at construction receives the result. When the guard agent is in
 * focus and IntentionAgent holds a grounded meaning, the agency clears the agency view and hands
 * the event and that meaning to the delegate. It then sets the guard to DONE and syncs agent
 * values, whether or not the delegate was called.
 */
package com.callenix.mobile.android.app.common.help.agent.NavigationAgency;

import android.util.Log;

import com.nuance.nina.dialog.ActivationExpression;
import com.nuance.nina.dialog.Agency;
import com.nuance.nina.dialog.Agent;
import com.nuance.nina.dialog.Concept;
import com.nuance.nina.dialog.ConceptValue;
import com.nuance.nina.dialog.ConversationManager;
import com.nuance.nina.ui.Nina;
import com.callenix.mobile.android.app.common.help.agent.BaseAgency;
import com.callenix.mobile.android.app.common.help.nina.NinaUtil;
import com.callenix.mobile.android.app.common.help.utils.NinaSession;

/**
 * NavigationAgency is responsible for handling a customer request that involves navigating them
 * to a given part in the application they are currently in.
 * Examples would be: "Take me to my account page please"
 */
public class NavigationAgency extends BaseAgency {
	public static final String AGENCY_NAME = NavigationAgency.class.getSimpleName();

        public NavigationAgency(NinaSession.NinaAgencyDelegate callback) {
                super(AGENCY_NAME, Agency.AgencyType.ANDN);
                // Stores the delegate in the base class. handleInterpretation reads it back
                // through callback and null-checks both callback and the object its get() returns
                // before calling it.
                updateAgencyDelegate(callback);

                this.addChild(new NavAccountAgent());
                this.addChild(new NavWhichAgent());
                this.addChild(buildGuardAgent("NavigationGuardAgent", "NAVIGATION_GUARD"));
                
        		ActivationExpression.AgentName agentName = new ActivationExpression.AgentName("IntentionAgent");    
        		// The notEquals tests are joined with and, so one matching value turns the agency
        		// off: "transfer_funds", for example, fails the second test.
        		ActivationExpression actExp = agentName.notEquals("pay_bill").and(agentName.notEquals("transfer_funds")).and(agentName.notEquals("account_search")).and(agentName.notEquals("disambiguation"));    
        		this.setActivationCondition(actExp);//IF intentagent value isn't pay_bill, transfer_funds, account_search or disambiguation
        }



	@Override
	public void handleInterpretation(String nonAsrEvent, ConversationManager cm) {
		super.handleInterpretation(nonAsrEvent, cm);
		Log.d(AGENCY_NAME, "handleInterpretation");
		Log.d(AGENCY_NAME, String.format("event: handleInterpretation. ActiveAgency=[%s]", nonAsrEvent));

		if (!NinaUtil.isActiveAgency(AGENCY_NAME, nonAsrEvent)) {
			return;
		}

		String agentInFocus = cm.getBeliefState().getAgentInFocus();

		if (agentInFocus != null) {
		        if ("NavigationGuardAgent".equals(agentInFocus)) {
                                Concept collectedConcept = NinaUtil.getValueForAgent("IntentionAgent", cm);
                                String navigation = NinaUtil.getSurfaceMeaning("IntentionAgent", cm);
                                // The agent is taken from the dialog model so that its concept
                                // value, which carries the grounded meaning, can be read.
                                Agent agent = cm.dialogModel.getAgent("IntentionAgent");
                                Log.d(AGENCY_NAME, "collectedConcept=[" + collectedConcept + "]");
                                Log.d(AGENCY_NAME, "navigation=[" + navigation + "]");
                                ConceptValue cv = agent.concept.getValue();
                                // A value without a grounded meaning skips the delegate but still
                                // reaches the guard update below.
                                if (cv != null && cv.groundedMeaning != null) {
                                        if (callback != null && callback.get() != null) {
                                                // Clears the agency view on the Nina instance
                                                // returned for agencies before the delegate is asked
                                                // for solutions.
                                                Nina nina = Nina.getNinaForAgencies();
                                                nina.setAgencyView(null);
                                                callback.get().getSolutions(nonAsrEvent, cv.groundedMeaning);
                                        }
                                }
                                // Runs for every interpretation that focuses the guard, grounded
                                // or not, and the sync follows the value update.
                                cm.updateAgentValue("NAVIGATION_GUARD", "DONE");
                                cm.syncAgentValues();
                            }
		}
	}
}
