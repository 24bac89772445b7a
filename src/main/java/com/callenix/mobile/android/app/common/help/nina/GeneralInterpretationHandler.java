package com.callenix.mobile.android.app.common.help.nina;

import android.util.Log;

import com.nuance.nina.dialog.ConversationManager;
import com.nuance.nina.dialog.InterpretationHandler;
import com.callenix.mobile.android.app.common.help.utils.NinaSession;
import com.callenix.mobile.android.inf.ref.WeakReference;

/**
 * Logs each interpretation and stores the agent in focus per instance. It then fetches the
 * grounded meaning of the global agent's most recent value through NinaUtil and passes it, with
 * the active agency name, to the delegate's onHandleGlobalCommand. The delegate is held in the
 * project's WeakReference wrapper.
 */
public class GeneralInterpretationHandler implements InterpretationHandler
{
    protected String agentInFocus = "";
    protected WeakReference< NinaSession.NinaAgencyDelegate > callback;

    public GeneralInterpretationHandler(NinaSession.NinaAgencyDelegate listener)
    {
        callback = new WeakReference<NinaSession.NinaAgencyDelegate>(listener);
    }

    public void handleInterpretation( String activeAgency, ConversationManager cm )
    {
        Log.d( "USAABanking_Application", "handleInterpretation activeAgency=[" + activeAgency + "]" );
        Log.d( "USAABanking_Application", NinaUtil.getRawJSON(cm).toString());
        agentInFocus = cm.getBeliefState().getAgentInFocus();
        Log.d( "USAABanking_Application", "agentInFocus=[" + agentInFocus + "]" );
        cm.getBeliefState().getCollectedValuesThisTurn();

        // Get the global command which was recognized.
        String global = NinaUtil.getGlobalCommand( cm );
        Log.d( "USAABanking_Application", "global=[" + global + "]" );

        // Pass the global command on to the callback.
        if( callback != null && callback.get() != null)
        {
            callback.get().onHandleGlobalCommand(activeAgency, global );
        }
    }
}
