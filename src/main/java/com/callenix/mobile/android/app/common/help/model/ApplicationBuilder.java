/*
 * Assembles the dialog model from values in the asset property files, after loading those files
 * with PropertyManager. It builds a tree of agencies rooted in a LOOP agency. That root holds an
 * ANDN "Application" agency with the intention agent, an ORN "Tasks" agency of five task agencies,
 * and the global agent. Every agency shares one GeneralInterpretationHandler bound to the caller's
 * delegate. The tree, a locale-to-grammar map, and the company, application and version names go
 * into a DialogModel with inline-and-cloud grammar composition and agent-or-agency hints.
 */
package com.callenix.mobile.android.app.common.help.model;

import android.content.Context;
import android.util.Log;

import com.nuance.nina.dialog.Agency;
import com.nuance.nina.dialog.Agent;
import com.nuance.nina.dialog.ConceptValue;
import com.nuance.nina.dialog.ConversationManager;
import com.nuance.nina.dialog.DialogModel;
import com.nuance.nina.dialog.InterpretationHandler;
import com.nuance.nina.grammar.DynamicGrammar;
import com.callenix.mobile.android.app.common.help.agent.AccountSearchAgency.AccountSearchAgency;
import com.callenix.mobile.android.app.common.help.agent.DisambiguationAgency.DisambiguationAgency;
import com.callenix.mobile.android.app.common.help.agent.GlobalAgent;
import com.callenix.mobile.android.app.common.help.agent.IntentionAgent;
import com.callenix.mobile.android.app.common.help.agent.NavigationAgency.NavigationAgency;
import com.callenix.mobile.android.app.common.help.agent.PayBillAgency.PayBillAgency;
import com.callenix.mobile.android.app.common.help.agent.TransferFundsAgency.TransferFundsAgency;
import com.callenix.mobile.android.app.common.help.nina.GeneralInterpretationHandler;
import com.callenix.mobile.android.app.common.help.nina.ModelBuilder;
import com.callenix.mobile.android.app.common.help.nina.PropertyManager;
import com.callenix.mobile.android.app.common.help.utils.NinaConnectionUtils;
import com.callenix.mobile.android.app.common.help.utils.NinaSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ApplicationBuilder implements ModelBuilder
{
    /**
     * Keyed by the "locale" property; each buildDialogModel call on this instance adds or replaces
     * one entry.
     */
    private Map <String, String> topLevelGrammars = new HashMap <String, String>();
    private List <DynamicGrammar> dynamicGrammars = new ArrayList <DynamicGrammar>();

    /**
     * Default handler that only logs the intention agent's surface meaning and the pending text
     * prompts. buildDialogModel replaces it before any agency is given a handler.
     */
    public InterpretationHandler generalInterpretationHandler = new InterpretationHandler()
    {

        public void handleInterpretation( String activeAgency, ConversationManager cm )
        {
            Log.d( "USAABanking_Application", "event: handleInterpretation  active:" + activeAgency );
            List< String > textPrompts = cm.getTextPrompts();
            // Looks the agent up by the literal name "IntentionAgent"; the log shows "N/A" while
            // its concept has no value.
            Agent agent = cm.dialogModel.getAgent("IntentionAgent");
            ConceptValue cv = agent.concept.getValue();
            Log.d( "USAABanking_Application", "TTT (" +
                                        activeAgency +
                                        ") : " +
                                        ((cv != null) ? cv.surfaceMeaning : "N/A") +
                                        " with textprompts = " +
                                        textPrompts) ;
        }
    };

    /**
     * Build an Application via a Dialog Model.
     * @param context the application or parent Activity Ninasession which created ApplicationBuilder.
     * @return the Application Dialog Model.
     */
    public DialogModel buildDialogModel(Context context, NinaSession.NinaAgencyDelegate listener)
    {
        // Load our model properties.
        PropertyManager.loadProperties( context );

        // Read the QA mode setting from the property file.
        NinaConnectionUtils.QA_MODE = PropertyManager.getBooleanProperty("QAMode");
        // getProperty never returns null, so a missing key yields an empty string here and in the
        // reads below.
        String companyName = PropertyManager.getProperty( "companyName" );

        String applicationName = PropertyManager.getProperty( "applicationName" );
        String applicationVersion = PropertyManager.getProperty( "applicationVersion" );

        DialogModel.GrammarCompositionType grammarCompositionType = DialogModel.GrammarCompositionType.INLINE_AND_CLOUD;

        // Create a common interpretation handler for the agencies.
        generalInterpretationHandler = new GeneralInterpretationHandler(listener);

        // Main loop agency.
        Agency mainLoop = new Agency( "USAABanking", Agency.AgencyType.LOOP );
        // The field was reassigned just above, so this agency gets the
        // GeneralInterpretationHandler. Reassigning the field later would not change handlers that
        // are already set.
        mainLoop.setInterpretationHandler( generalInterpretationHandler );

        // Agency containing IntentionAgent, Tasks, and Global
        Agency applicationSequence = new Agency( "Application", Agency.AgencyType.ANDN );
        applicationSequence.setInterpretationHandler( generalInterpretationHandler );
        // addChild order fixes the child order in this agency: intention first, then tasks, then
        // global.
        applicationSequence.addChild( new IntentionAgent() );
        applicationSequence.addChild( buildTasksAgency( listener ));
        applicationSequence.addChild( new GlobalAgent() );
        mainLoop.addChild( applicationSequence );

        // Spanish is the secondary locale.
        Locale secondaryLocale = new Locale( "es" );

        // Map the primary locale to the top-level grammar.
        String primaryLocale = PropertyManager.getProperty("locale");
        String grammarName = PropertyManager.getProperty( "grammarName" );
        // Example: a "locale" of "en" and a "grammarName" of "main" give the map {en=main}. If
        // both are missing, the map holds a single ""="" entry.
        topLevelGrammars.put( primaryLocale, grammarName );

        // Setup the dialog model with the company and application names, and the grammar.
        DialogModel mymodel;
        addDynamicGrammars();
        // Locale.US and Spanish are passed as the model's locales directly; the "locale" property
        // only keys the grammar map.
        mymodel = new DialogModel( companyName, applicationName, applicationVersion,
            topLevelGrammars, grammarCompositionType, mainLoop,
            Locale.US, secondaryLocale );

        mymodel.setHintsMode( DialogModel.HintsMode.AGENT_OR_AGENCY );
        return ( mymodel );
    }

    private void addDynamicGrammars()
    {
    }

    /**
     * Create the Agency containing the Tasks available within the application.
     * @return an Agency containing the Tasks
     */
    private Agency buildTasksAgency( NinaSession.NinaAgencyDelegate listener )
    {
        // Reads generalInterpretationHandler, so it must run after that field is reassigned in
        // buildDialogModel. Four task agencies receive the delegate; DisambiguationAgency is built
        // without one.
        Agency tasks = new Agency( "Tasks", Agency.AgencyType.ORN );
        tasks.setInterpretationHandler( generalInterpretationHandler );
        tasks.addChild( new NavigationAgency( listener ) );
        tasks.addChild( new DisambiguationAgency() );
        tasks.addChild( new PayBillAgency( listener ) );
        tasks.addChild( new TransferFundsAgency( listener ) );
        tasks.addChild( new AccountSearchAgency( listener ) );
        return tasks;
    }
}
