/*
 * Reacts to each interpretation from the dialog engine by recording the agent and concept in
 * focus, then tuning recognition for the next turn. When the concept is ST_ZIPCODE it installs a
 * ZipCodeFilter on the controller. It sets the voice-activity begin threshold to 3 for BOOLEAN or
 * NUMBER concepts and to 7 otherwise, then sets the next state to idle. Both names live in public
 * static fields, so every instance and any outside reader see only the most recent values.
 */
package com.callenix.mobile.android.app.common.help.interpretation;

import android.util.Log;

import com.nuance.nina.dialog.ConversationManager;
import com.nuance.nina.dialog.InterpretationHandler;
import com.nuance.nina.mmf.EndpointingValues;
import com.nuance.nina.mmf.MMFController;
import com.nuance.nina.mmf.NinaConfiguration;
import com.callenix.mobile.android.app.common.help.nina.NinaUtil;
import com.callenix.mobile.android.app.common.help.nina.Tools;
import com.callenix.mobile.android.app.common.help.nina.filter.ZipCodeFilter;

public class QAInterpretationHandler implements InterpretationHandler
{
    /**
     * Shared across all instances and rewritten on every handleInterpretation call.
     */
    public static String agentInFocus = "";
    public static String conceptInFocus = "";

    public void handleInterpretation( String activeAgency, ConversationManager cm )
    {
        Log.d( "USAABanking_Application", "handleInterpretation activeAgency=[" + activeAgency + "]" );
        Tools.logAll("USAABanking_Application", NinaUtil.getRawJSON(cm).toString());
        agentInFocus = cm.getBeliefState().getAgentInFocus();
        Log.d( "USAABanking_Application", "agentInFocus=[" + agentInFocus + "]" );

        // When the model has no such agent, or the agent has no concept, this comes back as the
        // text "null". The checks below then take the default branch.
        conceptInFocus = NinaUtil.getConceptForAgent( agentInFocus, cm );
        Log.d("USAABanking_Application", "conceptInFocus=[" + conceptInFocus + "]" );

        MMFController controller = MMFController.getInstance();

        NinaConfiguration config = controller.getNinaConfiguration();

        // Apply a filter on the ST_ZIPCODE concept.
        if(( "ST_ZIPCODE".equals( conceptInFocus )) )
        {
            controller.setTextFilter(new ZipCodeFilter());
        }

        EndpointingValues interpEpVals = config.getInterpretationEndpointingValues();
        Log.d("USAABanking_Application", "threshold= [" + interpEpVals.getVadBeginThreshold() + "]");

        // Example: a NUMBER concept sets the threshold to 3, while ST_ZIPCODE or "null" sets it to
        // 7.
        if( ("BOOLEAN".equals( conceptInFocus )) || ("NUMBER".equals( conceptInFocus )))
        {
            interpEpVals.setVadBeginThreshold( 3 );
        }
        else
        {
            interpEpVals.setVadBeginThreshold( 7 );
        }

        cm.setNextState(ConversationManager.NextState.IDLE_STATE);

        if ( conceptInFocus.contains("GUARD"))
        {
        }

    }
}
