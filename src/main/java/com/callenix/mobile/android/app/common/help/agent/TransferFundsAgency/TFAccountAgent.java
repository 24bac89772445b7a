/*
 * Defines a generic dialog agent that owns a "TF_ACCOUNT" string concept, collects it as an
 * optional, correctable, unpredictable field, and offers no hints.
 */
package com.callenix.mobile.android.app.common.help.agent.TransferFundsAgency;

import com.nuance.nina.dialog.Agent;
import com.nuance.nina.dialog.CollectionMode;
import com.nuance.nina.dialog.Concept;
import com.nuance.nina.dialog.ConceptType;
import com.nuance.nina.dialog.ConversationManager;
import com.nuance.nina.dialog.CorrectionMode;
import com.nuance.nina.dialog.PredictionMode;

import java.util.ArrayList;
import java.util.List;

public class TFAccountAgent extends Agent
{
    public final static String AGENT_NAME = TFAccountAgent.class.getSimpleName();
    
    /**
     * Constructor for TFAccountAgent
     */
    public TFAccountAgent()
    {
        // The agent creates its own concept with a null third argument, so any grounder must be
        // attached afterward through its concept field. The concept name differs from the
        // "TF_FROM_ACCOUNT" and "TF_TO_ACCOUNT" names used by the other transfer agents.
        super(AGENT_NAME, Agent.AgentType.GENERIC, new Concept("TF_ACCOUNT",
                ConceptType.STRING, null));
        this.setCollectionMode(CollectionMode.OPTIONAL);
        this.setCorrectionMode(CorrectionMode.ALLOWED);
        this.setPredictionMode(PredictionMode.UNPREDICTABLE);
    }
    
    @Override
    public List<String> getHints(String currentInterpretation, ConversationManager cm)
    {
        List<String> phrases = null;
        
        // Both branches build a new empty ArrayList, so the result is always an empty, non-null
        // list.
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
