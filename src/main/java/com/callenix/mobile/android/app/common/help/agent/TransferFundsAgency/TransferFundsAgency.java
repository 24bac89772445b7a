/*
 * Builds the transfer-funds task agency of the help dialog. The constructor adds six slot agents
 * and a guard agent as children, and it makes the agency active only while IntentionAgent holds
 * "transfer_funds". On each interpretation aimed at this agency with the guard in focus, it
 * reports to the weakly held delegate. It sends either the collected slots, parsed from JSON into
 * Slots, or the surface meaning of IntentionAgent. It then marks the guard DONE and syncs the
 * agent values.
 */
package com.callenix.mobile.android.app.common.help.agent.TransferFundsAgency;

import android.util.Log;

import com.google.gson.Gson;
import com.nuance.nina.dialog.ActivationExpression;
import com.nuance.nina.dialog.Agency;
import com.nuance.nina.dialog.Agent;
import com.nuance.nina.dialog.Concept;
import com.nuance.nina.dialog.ConceptType;
import com.nuance.nina.dialog.ConversationManager;
import com.nuance.nina.dialog.Groundable;
import com.callenix.mobile.android.app.common.help.agent.BaseAgency;
import com.callenix.mobile.android.app.common.help.dataobjects.Slots;
import com.callenix.mobile.android.app.common.help.nina.NinaUtil;
import com.callenix.mobile.android.app.common.help.utils.NinaSession;
import com.callenix.mobile.android.inf.logging.Logger;

/**
 * Agency for moving money between accounts. It runs only while IntentionAgent holds
 * "transfer_funds". When its guard agent comes into focus, the collected slots go to
 * disambiguation, or, with none collected, solutions are asked for directly.
 */
public class TransferFundsAgency extends BaseAgency {

	public final static String AGENCY_NAME = TransferFundsAgency.class.getSimpleName();

	/**
	 * Empty Groundable implementations that override nothing; they are set below as the meaning
	 * grounders of the TF_AMOUNT and TF_DATE concepts.
	 */
	Groundable amountGrounder = new Groundable() {};
	Groundable dateGrounder = new Groundable() {};

	public TransferFundsAgency(NinaSession.NinaAgencyDelegate callback) {
		super(AGENCY_NAME, Agency.AgencyType.ANDN);
		// BaseAgency keeps the delegate only weakly, so results reach it only while something else
		// still holds it.
		updateAgencyDelegate(callback);

		this.addChild(new TFWhichAgent());
		this.addChild(new TFAccountAgent());
		this.addChild(new TFFromAccountAgent());
		this.addChild(new TFToAccountAgent());

		Concept transferAmountConcept = new Concept("TF_AMOUNT", ConceptType.STRING, null);
		transferAmountConcept.setMeaningGrounder(amountGrounder);
		this.addChild(new TFAmountAgent(transferAmountConcept));

		Concept transferDateConcept = new Concept("TF_DATE", ConceptType.STRING, null);
		transferDateConcept.setMeaningGrounder(dateGrounder);
		this.addChild(new TFDateAgent(transferDateConcept));

		// "TFGuardAgent" and "TF_GUARD" must match the literals used in handleInterpretation.
		this.addChild(buildGuardAgent("TFGuardAgent", "TF_GUARD"));

		// "IntentionAgent" equals IntentionAgent.AGENT_NAME, the simple class name, and
		// "transfer_funds" is the intention value that turns this agency on.
		ActivationExpression actExp = new ActivationExpression.AgentName("IntentionAgent").equals("transfer_funds");
		this.setActivationCondition(actExp);
	}

	@Override
	public void handleInterpretation(String activeAgency, ConversationManager cm) {
		super.handleInterpretation(activeAgency, cm);
		Log.d(AGENCY_NAME, String.format("event: handleInterpretation. ActiveAgency=[%s]", activeAgency));

		if (!NinaUtil.isActiveAgency(AGENCY_NAME, activeAgency)) {
			return;
		}
		if ("TFGuardAgent".equals(cm.getBeliefState().getAgentInFocus())) {
			// If the delegate has been collected, nothing is reported, but the guard is still
			// marked DONE below.
			if (callback != null && callback.get() != null) {
				if (isDisambiguationRequired(cm)) {
					// The slots are turned into a string and parsed by Gson, so that string must
					// be JSON whose keys match the Slots fields.
					String jsonString = cm.getBeliefState().getInterpretation().slots.toString();
					Logger.i("Transfer Funds Agency : (Slot value) -----> " + jsonString);
					Slots slots = new Gson().fromJson(jsonString, Slots.class);
					callback.get().disambiguationServiceRequestWithConversationManager(activeAgency, slots);
				} else {
					callback.get().getSolutions(activeAgency, NinaUtil.getSurfaceMeaning("IntentionAgent", cm));
				}
			}
			cm.updateAgentValue("TF_GUARD", "DONE");
			cm.syncAgentValues();
		}
	}

	/** True when any of the slot agents has collected what the member said. */
	private boolean isDisambiguationRequired(ConversationManager cm) {
		String[] slotAgents = { TFWhichAgent.class.getSimpleName(), TFAccountAgent.class.getSimpleName(), TFFromAccountAgent.class.getSimpleName(),
				TFToAccountAgent.class.getSimpleName(), TFAmountAgent.class.getSimpleName(), TFDateAgent.class.getSimpleName() };
		// The loop visits every slot agent without stopping, so each filled one is logged. For
		// example, when an amount and a date were said, TFAmountAgent and TFDateAgent are both
		// logged and true is returned.
		boolean required = false;
		for (String name : slotAgents) {
			Agent agent = cm.dialogModel.getAgent(name);
			if (agent != null && agent.concept.getValue() != null && agent.concept.getValue().surfaceMeaning != null) {
				Logger.i("{} not null", name);
				required = true;
			}
		}
		return required;
	}
}
