/*
 * Defines a generic dialog agent that fills a caller-supplied amount concept as an optional,
 * correctable field with unpredictable prediction mode, and offers no hints.
 */
package com.callenix.mobile.android.app.common.help.agent.PayBillAgency;

import com.nuance.nina.dialog.Agent;
import com.nuance.nina.dialog.CollectionMode;
import com.nuance.nina.dialog.Concept;
import com.nuance.nina.dialog.ConversationManager;
import com.nuance.nina.dialog.CorrectionMode;
import com.nuance.nina.dialog.PredictionMode;

import java.util.ArrayList;
import java.util.List;

public class PBAmountAgent extends Agent
{
    public final static String AGENT_NAME = PBAmountAgent.class.getSimpleName();
    
    /**
     * The concept comes from the caller so PayBillAgency can attach its amount grounder before the
     * agent is built. AGENT_NAME equals the simple class name, which PayBillAgency uses to find
     * this agent in the dialog model.
     */
    public PBAmountAgent(Concept paybillAmountConcept)
    {
        super(AGENT_NAME, Agent.AgentType.GENERIC, paybillAmountConcept);
        this.setCollectionMode(CollectionMode.OPTIONAL);
        this.setCorrectionMode(CorrectionMode.ALLOWED);
        this.setPredictionMode(PredictionMode.UNPREDICTABLE);
    }
    
    @Override
    public List<String> getHints(String currentInterpretation, ConversationManager cm)
    {
        List<String> phrases = null;
        
        // Both branches build a new empty ArrayList, so a caller always gets an empty, modifiable
        // list whether or not the current interpretation matches this agent's name.
        if (this.name.equals(currentInterpretation))
        {
            phrases = new ArrayList<String>();
        }
        else
        {
            phrases = new ArrayList<String>();
        }
        
        return phrases;
    }
}
