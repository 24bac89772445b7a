package com.callenix.mobile.android.app.common.help.nina;

import android.util.Log;

import com.nuance.nina.dialog.Agent;
import com.nuance.nina.dialog.Concept;
import com.nuance.nina.dialog.ConversationManager;
import com.nuance.nina.dialog.DialogModel;
import com.nuance.nina.mmf.MMFInterpretation;
import com.callenix.mobile.android.app.common.help.agent.GlobalAgent;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Static helpers that read agent values and the raw interpretation from a ConversationManager.
 */
public class NinaUtil
{
    /**
     * Get the surfaceMeaning of the concept value associated with a given
     * agent or empty string if there is no concept value.
     * If the agent has multiple values, return the most recent.
     * @param agent Agent to read.
     * @param cm ConversationManager.
     * @return surfaceMeaning of the concept of the argument agent,
     * or empty string if there is no concept value
     */
    public static String getSurfaceMeaning( String agent, ConversationManager cm )
    {
        String val = "" ;
        Concept con = NinaUtil.getValueForAgent( agent, cm );
        if ( con != null )
        {
            // getValueForAgent has already read getValue() on this concept, so it is non-null.
            // surfaceMeaning itself may still be null, in which case null replaces the "" default.
            val = con.getValue().surfaceMeaning;
            Log.d( "NinaUtil", "surfaceMeaning=[" + val +
                                "]" );
        }
        return val ;
    }

    /**
     * Get the groundedMeaning of the concept value associated with a given
     * agent or empty string if there is no concept value.
     * If the agent has multiple values, return the most recent.
     * @param agent Agent to read.
     * @param cm ConversationManager.
     * @return groundedMeaning of the concept of the argument agent,
     * or empty string if there is no concept value
     */
    public static String getGroundedMeaning( String agent, ConversationManager cm )
    {
        String val = "" ;
        Concept con = NinaUtil.getValueForAgent( agent, cm );
        if ( con != null )
        {
            // As with surfaceMeaning, a null groundedMeaning is returned as null rather than "".
            val = con.getValue().groundedMeaning;
        }
        return val ;
    }

    /**
     * Get the value of the global agent.
     * If the global agent has multiple values, return the most recent.
     * @param cm ConversationManager.
     * @return groundedMeaning of the global agent.
     */
    public static String getGlobalCommand( ConversationManager cm )
    {
        return getGroundedMeaning( GlobalAgent.AGENT_NAME, cm );
    }

    /**
     * Get the concept value associated with a given agent.
     * If the agent has multiple values, return the most recent.
     * @param agent Agent to read.
     * @param cm ConversationManager.
     * @return concept of the argument agent, or null
     */
    public static Concept getValueForAgent( String agent, ConversationManager cm )
    {
        Concept rv = null;
        // A null agent, manager, dialog model or belief state yields null instead of an exception.
        if (agent != null && cm != null &&
                cm.dialogModel != null && cm.getBeliefState() != null)
        {
            DialogModel dm = cm.dialogModel;
            Agent ag = dm.getAgent(agent);
            if (ag != null)
            {
                // Starts below any real turn so the first match is always taken. Because the
                // comparison is strict, ties keep the earliest entry: for turns 2, 5, 5 the first
                // turn-5 concept wins.
                int turn = -1;
                List<Concept> values = cm.getBeliefState().getCollectedValues();
                Iterator<Concept> it = values.iterator();
                // Find most recent value for agent.
                while (it.hasNext())
                {
                    Concept c = it.next();
                    // Matching is by concept name, so agents sharing a concept read the same
                    // collected values.
                    if (c.name.equals(ag.concept.name))
                    {
                        if (c.getValue().turn > turn)
                        {
                            rv = c;
                            turn = c.getValue().turn;
                        }
                    }
                }
            }
        }
        return rv ;
    }

    /**
     * Get the concept associated with a given agent.
     * @param agent Agent to read.
     * @param cm ConversationManager.
     * @return concept of the argument agent, or null
     */
    public static String getConceptForAgent( String agent, ConversationManager cm )
    {
        String rv = null;
        if ( agent != null && cm != null &&
               cm.dialogModel != null && cm.getBeliefState() != null)
        {
            DialogModel dm = cm.dialogModel;
            Agent ag =  dm.getAgent( agent );
            // Null means the inputs or belief state were missing. The literal string "null" means
            // the agent or its concept was not found, and it matches none of the concept names
            // callers compare against.
            rv = "null";
            if ( ag != null && ag.concept != null )
            {
                rv = ag.concept.name;
            }
        }
        return rv ;
    }

    /**
     * Returns a boolean indicating whether the agency being checked is
     * the active agency.
     * @param agencyCheck Name of agency to check
     * @param activeAgency Name of Active Agency as passed to handleInterpretation.
     * @return active
     */
    public static boolean isActiveAgency( String agencyCheck, String activeAgency )
    {
        boolean rv = false;
        // False if agencyCheck is null, and false when activeAgency is null.
        if ( agencyCheck != null && agencyCheck.equals( activeAgency ))
        {
            rv = true;
        }
        return rv ;
    }

    /**
     * Get the raw JSON of the current interpretation.
     * @param cm ConversationManager.
     * @return Raw JSON
     */
    public static JSONObject getRawJSON( ConversationManager cm )
    {
        String tag = "getRawJSON()";
        // Never returns null. An empty object stands for any missing link in the chain, and each
        // case is logged at info level.
        JSONObject rv = new JSONObject();
        if (cm == null)
        {
            Log.i( tag, "null cm" );
        }
        else
        {
            if (cm.getBeliefState() == null)
            {
                Log.i( tag, "null beliefState" );
            }
            else
            {
                if (cm.getBeliefState().getInterpretation() == null)
                {
                    Log.i( tag, "null interpretation" );
                }
                else
                {
                MMFInterpretation interp = cm.getBeliefState().getInterpretation();
                {
                    if (interp.rawJson == null)
                    {
                        Log.i( tag, "null rawJson" );
                    }
                    else
                    {
                        // Returns the object held by the interpretation, not a copy.
                        rv = interp.rawJson;
                    }
                }
            }
        }
        }
        return rv;
    }
}
