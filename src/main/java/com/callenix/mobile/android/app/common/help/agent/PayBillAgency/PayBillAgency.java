/*
 * Builds the bill-payment agency, which registers five optional slot agents and a guard agent. It
 * becomes active only when the IntentionAgent value equals "pay_bill". When an interpretation
 * arrives for this agency and the guard agent holds focus, it checks whether any slot agent has
 * collected a surface meaning. If one has, the parsed slots go to the delegate for disambiguation;
 * otherwise the delegate is asked for solutions using the intention's surface meaning. Every
 * interpretation handled while this agency is active ends by marking the guard value DONE and
 * syncing agent values.
 */
package com.callenix.mobile.android.app.common.help.agent.PayBillAgency;

import android.util.Log;

import com.google.gson.Gson;
import com.nuance.nina.dialog.ActivationExpression;
import com.nuance.nina.dialog.Agency;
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
 * 
 * ANDN
 * 
 * --Agency
 */
public class PayBillAgency extends BaseAgency
{
    
    /**
     * This name serves as the agency name, the log tag and the key passed to
     * NinaUtil.isActiveAgency.
     */
    public final static String AGENCY_NAME = PayBillAgency.class.getSimpleName();

    /**
     * These grounders are attached to the amount, date and account concepts in the constructor.
     * Each is an anonymous Groundable that overrides nothing.
     */
    Groundable amountGrounder = new Groundable() {};
    Groundable dateGrounder = new Groundable() {};
    Groundable accountGrounder = new Groundable() {};
    
    public PayBillAgency(NinaSession.NinaAgencyDelegate callback)
    {
        
        super(AGENCY_NAME, Agency.AgencyType.ANDN);
        // Children are added in this order: which, payee, amount, from-account, date, then the
        // guard.
        updateAgencyDelegate(callback);
        // add all the child agents
        this.addChild(new PBWhichAgent());
        this.addChild(new PBPayeeAgent());
        
        // The amount concept is built here so its grounder is in place before PBAmountAgent
        // receives it.
        Concept paybillAmountConcept = new Concept("PB_AMOUNT", ConceptType.STRING, null);
        paybillAmountConcept.setMeaningGrounder(amountGrounder);
        this.addChild(new PBAmountAgent(paybillAmountConcept));
        
        Concept paybillAccountConcept = new Concept("PB_ACCOUNT", ConceptType.STRING, null);
        paybillAccountConcept.setMeaningGrounder(accountGrounder);
        PBFromAccountAgent fromAccountAgent = new PBFromAccountAgent();
        // PBFromAccountAgent creates its own PB_ACCOUNT concept, so the account grounder is set on
        // that agent's concept field after construction.
        fromAccountAgent.concept.setMeaningGrounder(accountGrounder);
        this.addChild(fromAccountAgent);
        
        Concept paybillDateConcept = new Concept("PB_DATE", ConceptType.STRING, null);
        paybillDateConcept.setMeaningGrounder(dateGrounder);
        this.addChild(new PBDateAgent(paybillDateConcept));
        
        // The literals "PBGuardAgent" and "PB_GUARD" are matched again in handleInterpretation.
        // Renaming either one here needs the same change there.
        addChild(buildGuardAgent("PBGuardAgent", "PB_GUARD"));
        
        // The agency activates only when the IntentionAgent's value equals "pay_bill".
        ActivationExpression actExp = new ActivationExpression.AgentName("IntentionAgent").equals("pay_bill");
        
        this.setActivationCondition(actExp);
    }
    
    @Override
    public void handleInterpretation(String activeAgency,
            ConversationManager cm)
    {
        // Base handling runs first, before this agency's own checks and the guard update.
        super.handleInterpretation(activeAgency, cm);
        Log.d(AGENCY_NAME, "handleInterpretation");
        Log.d(AGENCY_NAME, String.format("event: handleInterpretation. ActiveAgency=[%s]", activeAgency));
        // Interpretations for any other active agency are ignored, including the guard update
        // below.
        if (NinaUtil.isActiveAgency(AGENCY_NAME, activeAgency))
        {
            String agentInFocus = cm.getBeliefState().getAgentInFocus();
            // Slot resolution happens only when the guard agent is in focus. For any other focused
            // agent, the method just marks the guard DONE.
            if ("PBGuardAgent".equals(agentInFocus))
            {
                // collectedConcept and navigation are only logged here. The else branch fetches
                // the same surface meaning again.
                Concept collectedConcept = NinaUtil.getValueForAgent("IntentionAgent",
                        cm);
                
                String navigation = NinaUtil.getSurfaceMeaning("IntentionAgent", cm);
                
                Log.d(AGENCY_NAME, "collectedConcept=[" + collectedConcept + "]");
                Log.d(AGENCY_NAME, "navigation=[" + navigation + "]");

                // Suppose only PBPayeeAgent holds a surface meaning. The check returns true, the
                // belief-state slots' string form is parsed by Gson into Slots, and that object
                // goes to the delegate.
                if (isDisambiguationRequired(cm)) {
                    String jsonString = cm.getBeliefState()
                            .getInterpretation().slots.toString();
                    Slots slots = new Gson().fromJson(jsonString, Slots.class);
                    
                    callback.get().disambiguationServiceRequestWithConversationManager(activeAgency, slots);
            } else {
                    // This branch is reached when none of the five slot agents has a surface
                    // meaning. The delegate then gets only the intention's surface meaning.
                    callback.get().getSolutions(activeAgency,
                            NinaUtil.getSurfaceMeaning("IntentionAgent", cm));
                }
            }
            // This runs whenever this agency is active, whether or not the guard was in focus. The
            // value write is followed by syncAgentValues.
            cm.updateAgentValue("PB_GUARD", "DONE");
            cm.syncAgentValues();
        }
    }
    
    /**
     * Each of the five agents is looked up by its simple class name, which matches its AGENT_NAME.
     * A check passes only if the agent exists, its value is non-null and its surfaceMeaning is
     * non-null. The checks don't stop at the first hit, so every matching agent logs. For example,
     * if payee and date are set, two lines are logged and the method returns true. If all are
     * unset, it returns false.
     */
    private boolean isDisambiguationRequired(ConversationManager cm) {
        boolean value = false;
        // Disambiguation is needed when any of the sub agents has collected a surface meaning
        if (cm.dialogModel.getAgent(PBWhichAgent.class.getSimpleName()) != null
                && cm.dialogModel.getAgent(PBWhichAgent.class.getSimpleName()).concept.getValue() != null
                && cm.dialogModel.getAgent(PBWhichAgent.class.getSimpleName()).concept.getValue().surfaceMeaning != null) {
            Logger.i("PBWhichAgent not null");
            value = true;
        }
        if (cm.dialogModel.getAgent(PBPayeeAgent.class.getSimpleName()) != null
                && cm.dialogModel.getAgent(PBPayeeAgent.class.getSimpleName()).concept.getValue() != null
                && cm.dialogModel.getAgent(PBPayeeAgent.class.getSimpleName()).concept.getValue().surfaceMeaning != null) {
            Logger.i("PBPayeeAgent not null");
            value = true;
        }
        if (cm.dialogModel.getAgent(PBAmountAgent.class.getSimpleName()) != null
                && cm.dialogModel.getAgent(PBAmountAgent.class.getSimpleName()).concept.getValue() != null
                && cm.dialogModel.getAgent(PBAmountAgent.class.getSimpleName()).concept.getValue().surfaceMeaning != null) {
            Logger.i("PBAmountAgent not null");
            value = true;
        }
        if (cm.dialogModel.getAgent(PBFromAccountAgent.class.getSimpleName()) != null
                && cm.dialogModel.getAgent(PBFromAccountAgent.class.getSimpleName()).concept.getValue() != null
                && cm.dialogModel.getAgent(PBFromAccountAgent.class.getSimpleName()).concept.getValue().surfaceMeaning != null) {
            Logger.i("PBFromAccountAgent not null");
            value = true;
        }
        if (cm.dialogModel.getAgent(PBDateAgent.class.getSimpleName()) != null
                && cm.dialogModel.getAgent(PBDateAgent.class.getSimpleName()).concept.getValue() != null
                && cm.dialogModel.getAgent(PBDateAgent.class.getSimpleName()).concept.getValue().surfaceMeaning != null) {
            Logger.i("PBDateAgent not null");
            value = true;
        }
        return value;
    }
}
