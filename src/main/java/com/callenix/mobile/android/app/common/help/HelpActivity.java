/*
 * Hosts the help screen: on first launch it shows onboarding, otherwise it places a UI fragment
 * and a viewless persona fragment that runs voice recognition, then asks a viewless task fragment
 * for solutions keyed by a ground meaning. Solution and disambiguation responses come back through
 * callbacks that render into the UI fragment, open account search, or navigate elsewhere and
 * finish. Fragments are found by fixed tags, so the tag used when adding a fragment must match its
 * lookup. Work that arrives while the window lacks focus or the app is backgrounded is parked in
 * fields and replayed from onResumeFragments. In demo mode no persona fragment is added, so calls
 * that go through it do nothing.
 */
package com.callenix.mobile.android.app.common.help;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nuance.nina.dialog.DialogModel;
import com.nuance.nina.grammar.DynamicGrammar;
import com.nuance.nina.grammar.GrammarRequestBody;
import com.nuance.nina.mmf.MMFController;
import com.nuance.nina.mmf.listeners.ConnectError;
import com.nuance.nina.ui.persona.ErrorResultObject;
import com.nuance.nina.ui.persona.RecognitionResultObject;
import com.nuance.nina.ui.persona.ResultObject;
import com.callenix.mobile.android.app.bank.depositmobile.utils.DepositUtils;
import com.callenix.mobile.android.app.common.ContactUsActivity;
import com.callenix.mobile.android.app.common.dataobjects.MemberProfile;
import com.callenix.mobile.android.app.common.help.agent.TransferFundsAgency.TransferFundsAgency;
import com.callenix.mobile.android.app.common.help.dataobjects.ActionDict;
import com.callenix.mobile.android.app.common.help.dataobjects.ContextEnrichment;
import com.callenix.mobile.android.app.common.help.dataobjects.EVASolution;
import com.callenix.mobile.android.app.common.help.dataobjects.EVASolutionEnrichmentOption;
import com.callenix.mobile.android.app.common.help.dataobjects.EVASolutionsResponse;
import com.callenix.mobile.android.app.common.help.dataobjects.EnrichmentResponse;
import com.callenix.mobile.android.app.common.help.dataobjects.Parms;
import com.callenix.mobile.android.app.common.help.dataobjects.Prompt;
import com.callenix.mobile.android.app.common.help.dataobjects.SlotInfo;
import com.callenix.mobile.android.app.common.help.dataobjects.Slots;
import com.callenix.mobile.android.app.common.help.utils.EVADemoUtils;
import com.callenix.mobile.android.app.common.help.utils.EVAPersona;
import com.callenix.mobile.android.app.common.help.utils.NinaConnectionUtils;
import com.callenix.mobile.android.app.common.help.utils.Utils;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.protocol.delegates.ComponentInvokeURISchemeDelegate;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.session.dynamicgrammar.DynamicGrammarAgentDO;
import com.callenix.mobile.android.app.core.session.dynamicgrammar.DynamicGrammarDO;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.protocol.util.XChannelMechanism;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.inf.utils.URLConstructor;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Acts as the callback target for the task, onboarding, persona and UI fragments and for the voice
 * connection helper; most callbacks look up the fragment they need by tag and skip their work when
 * that lookup yields null.
 */
public class HelpActivity extends BaseActivity implements HelpGetSolutionsTaskFragment.HelpGetSolutionsTaskFragmentsCallbacks,
                                                                  HelpOnboardingFragment.HelpOnboardingDelegate, HelpPersonaFragment.HelpPersonaFragmentCallback,
                                                                  HelpUIFragment.HelpUIDelegate, NinaConnectionUtils.NinaConnectionDelegate {

    /**
     * Set true once a voice connection succeeds or fails, or at once in demo mode; isConnected
     * reports it, and it survives recreation under the saved-state key isConnected.
     */
    boolean hasAttemptedConnection = false;

    /**
     * These fields hold work that arrived while the activity was unfocused or backgrounded, and
     * onResumeFragments replays it. Each response flag has its own request/response pair, and
     * each replay branch nulls its pair. A later deferral of the same kind overwrites an earlier
     * one, so only the latest arguments are kept.
     */
    private boolean onResumeFragmentsGetSolutions;
    private boolean onResumeFragmentsHandleEVAdisambiguationResponse = false;
    private boolean onResumeFragmentsHandleEVASolutionsResponse = false;
    USAAServiceRequest tempRequestForOnResumeFragments = null;
    USAAServiceResponse tempResponseForOnResumeFragments = null;
    USAAServiceRequest tempDisambigRequestForOnResumeFragments = null;
    USAAServiceResponse tempDisambigResponseForOnResumeFragments = null;


    /**
     * Arguments for a deferred getSolutions call; they are reset to null and false after replay so
     * stale values are not reused.
     */
    private String tempActiveAgency= null;
    private String tempGroundMeaning= null;
    private boolean tempInitialIntent= false;
    private boolean tempIsEVAConnected= false;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // On tablets the window becomes a dimmed popup; this runs before super.onCreate because
        // window features must be requested before any content view is set.
        if (getResources().getBoolean(R.bool.IS_TABLET))
        {

            showAsPopup(this);

        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_activity);
        getActionBar().setTitle("Help");
        getActionBar().setHomeButtonEnabled(true);
        // Chooses onboarding or the help fragments, or only restores state on recreation.
        initHelpActivity(savedInstanceState);
        
        // The analytics event is logged only when the launcher set isFromMainMenu; the extra
        // defaults to false.
        if(getIntent().getBooleanExtra("isFromMainMenu", false)){
        	ClickTrail.getInstance(R.string.eva_analytics_video, R.string.eva_analytics_partition).logClicktrail( "HelpActivity", "Enterprise",
	            "eva_userLaunchedHelpFromMainMenu");
        }
        
        // Launch event parameters: fromContext is the UserAction extra (null when absent),
        // isFirstTime is the stored flag as read after initHelpActivity may have updated it, and
        // UUID is the device identifier.
        Map <String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("fromContext", getIntent().getStringExtra("UserAction"));
        parameterMap.put("isFirstTime", String.valueOf(SharedPrefsHelper.retrieveBooleanSharedPref("evaIsFirstTime", true)));
        parameterMap.put("UUID", DeviceProperties.getDeviceIdentifier());

        EML.logEml("800000", "error", "warning", "Help Activity launched", null, parameterMap);
    }


    /**
     * Grab Solutions saved to be retrieved later in onResumeFragments This happens when getSolutions was called while activity was in
     * the background
     */
    @Override
    protected void onResumeFragments()
    {
        // super runs first so the fragments are resumed before any deferred work reaches them.
        super.onResumeFragments();

        // Replays run in a fixed order: a deferred disambiguation response, then a deferred
        // solutions response, then a deferred getSolutions call. Each flag is cleared before its
        // handler runs.
        if (onResumeFragmentsHandleEVAdisambiguationResponse)
        {
    		onResumeFragmentsHandleEVAdisambiguationResponse= false;
            handleEVAdisambiguationResponse(tempDisambigRequestForOnResumeFragments, tempDisambigResponseForOnResumeFragments);
            tempDisambigRequestForOnResumeFragments= null;
            tempDisambigResponseForOnResumeFragments= null;
        }

        if (onResumeFragmentsHandleEVASolutionsResponse)
        {
        	onResumeFragmentsHandleEVASolutionsResponse= false;
            handleEVASolutionsResponse(tempRequestForOnResumeFragments, tempResponseForOnResumeFragments);
            tempRequestForOnResumeFragments= null;
            tempResponseForOnResumeFragments= null;
        }

        if (onResumeFragmentsGetSolutions)
        {
            onResumeFragmentsGetSolutions= false;
            // Replays the latest deferred request with its saved arguments, then resets the saved
            // values.
            getSolutions(tempActiveAgency, tempGroundMeaning, tempInitialIntent, tempIsEVAConnected);
            tempActiveAgency= null;
            tempGroundMeaning= null;
            tempInitialIntent= false;
            tempIsEVAConnected= false;
        }
    }


    /**
     * To display the Help activity as popup.
     */
    public void showAsPopup(Activity activity)
    {
        // launched for tabs..
        activity.requestWindowFeature(Window.FEATURE_ACTION_BAR);
        // Sets the content here after requesting the action bar feature; onCreate sets the same
        // layout again afterwards.
        setContentView(R.layout.help_activity);
          WindowManager.LayoutParams params = activity.getWindow().getAttributes();
          // Alpha 1.0 keeps the popup fully opaque while dimAmount 0.85 darkens what lies behind
          // it; the dim takes effect only with FLAG_DIM_BEHIND, which is added below.
          params.alpha = 1.0f;
          params.dimAmount = .85f;
          activity.getWindow().setAttributes(params);
          activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
          // popupwindow dimention targets..
          int width = (int) getResources().getDimension(R.dimen.screenwidth);
          // The width is used for both dimensions, so the popup is square; a screenwidth dimension
          // of 600px gives a 600 by 600 window.
          activity.getWindow().setLayout(width, width);
    }


    /**
     * Initialize Help activity
     *
     * @param savedInstanceState
     */
    public void initHelpActivity(Bundle savedInstanceState)
    {
        // Defaults to true, so a device that never stored the flag counts as a first-time user.
        Boolean isFirstTime = SharedPrefsHelper.retrieveBooleanSharedPref("evaIsFirstTime", true);

        // On recreation the fragment manager restores the fragments itself, so only the connection
        // flag is read back.
        if (savedInstanceState != null) {
            hasAttemptedConnection = savedInstanceState.getBoolean("isConnected", false);
        } else {
            if (!isFirstTime) {
                initHelpFragment();
            } else {
                // The flag is cleared before onboarding shows, so onboarding appears only on the
                // first launch, even if the user leaves it early.
                SharedPrefsHelper.writeBooleanSharedPref("evaIsFirstTime", false);
                initOnboarding();
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // The key isConnected holds hasAttemptedConnection, which initHelpActivity reads back.
        outState.putBoolean("isConnected", hasAttemptedConnection);
        super.onSaveInstanceState(outState);
    }


    /**
     * Onboarding delegate entry point; builds the help fragments without refreshing solutions.
     */
    @Override
    public void initHelpFragment()
    {
        initHelpFragment(false);
    }


    /**
     * initialize Help with the help UI Fragment and the persona Fragment
     */
    public void initHelpFragment(boolean shouldRefreshSolutions)
    {
        Fragment uiFragment = getUiFragment();

        if (uiFragment == null)
            uiFragment = HelpUIFragment.newInstance(getIntent().getExtras());

        // The UI fragment replaces whatever fills the content container, such as onboarding, under
        // the tag that getUiFragment looks up.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Replace the fragment UI.

        ft.replace(R.id.content, uiFragment, "help_ui_fragment");
        // The persona fragment has no view and owns voice recognition; demo mode skips it and
        // marks the connection as attempted, so isConnected reports true without any voice
        // session.
        if (!ApplicationSession.getInstance().isDemoMode())
            ft.add(new HelpPersonaFragment(), "persona_fragment");
        else
            hasAttemptedConnection = true;

        ft.commit();

        // A refresh asks for solutions as if voice were connected.
        if (shouldRefreshSolutions)
            getSolutionsBasedOnInitialIntent(true);
    }


    /**
     * inits onboarding for first time help users
     */
    public void initOnboarding()
    {
        // Onboarding gets the same intent extras as the help UI fragment and fills the content
        // container under its own tag.
        Fragment onboardingFragment = HelpOnboardingFragment.newInstance(getIntent().getExtras());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Replace the fragment UI.
        ft.replace(R.id.content, onboardingFragment, "help_oboarding_fragment");

        ft.commit();
    }

    /**
     * once nina is connected check if there is initial intent and if so, get solutions
     * else, perform default solutions call
     */

    public void getSolutionsBasedOnInitialIntent(boolean isNuanceConnected)
    {
        // The ground meaning comes from the launching intent; null means no initial context and
        // leads to the DEFAULT request below.
        String groundMeaning = Utils.getGroundMeaning(this, getIntent());

        Logger.i("value of groundedMeaning = " + groundMeaning);
        if (groundMeaning != null)
        {

            // In demo mode with an initial context, a delay task reads the raw demo resource
            // instead of calling the service and the method returns; demo mode without a context
            // still falls through to the DEFAULT request.
            if (ApplicationSession.getInstance().isDemoMode())
            {
                EVADemoUtils.GetSolutionDelayTask delayTask = new EVADemoUtils.GetSolutionDelayTask(this, true);
                delayTask.execute(R.raw.prelogin_eva);
                return;
            }
            else
            {
                // The ground meaning is appended to the event name, so a meaning of X logs
                // eva_initialHelpContextIsX.
                ClickTrail.getInstance(R.string.eva_analytics_video, R.string.eva_analytics_partition).logClicktrail( "HelpActivity", "Enterprise",
                        "eva_initialHelpContextIs" + groundMeaning);
            }
        }
        else
        {
            ClickTrail.getInstance(R.string.eva_analytics_video, R.string.eva_analytics_partition).logClicktrail( "HelpActivity", "Enterprise",
                    "eva_initialHelpContextIsDefault");
        }

        // initialIntent is true here, marking this as the first request for the launch context.
        getSolutions(null, groundMeaning == null ? "DEFAULT" : groundMeaning, true, isNuanceConnected);

    }


    /**
     * Gets current list of solutions to show user
     *
     * @param activeAgency
     * @param groundMeaning
     */
    public void getSolutions(String activeAgency, String groundMeaning, boolean initialIntent, boolean isEVAConnected)
    {

        // Without window focus, or while the app is backgrounded, the arguments are parked for
        // onResumeFragments and nothing is requested now.
        if ((!getActivity().hasWindowFocus()) || ApplicationSession.getInstance().isAppBackgrounded())
        {
            onResumeFragmentsGetSolutions= true;
            tempActiveAgency= activeAgency;
            tempGroundMeaning= groundMeaning;
            tempInitialIntent= initialIntent;
            tempIsEVAConnected= isEVAConnected;

            return;
        }

        HelpUIFragment uiFrag = getUiFragment();

        // The progress bar is switched on before the request; the response and error handlers
        // switch it off.
        if (uiFrag != null)
            uiFrag.toggeleProgressBar(true);

        HelpGetSolutionsTaskFragment taskFragment = getTaskFragment();

        // The viewless task fragment is created on first use and registered under the tag
        // getTaskFragment searches, so later calls reuse the same instance.
        if (taskFragment == null)
        {
            // With no activity available no fragment transaction can be made, so the request is
            // dropped.
            if (getActivity() == null)
                return;


            taskFragment = new HelpGetSolutionsTaskFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(taskFragment, "get_solutions_task_fragment");

            ft.commit();
        }

        // The solutions handler later reads parameters named initialIntent and isEVAConnected from
        // the request, so both values must be passed through here.
        taskFragment.getSolutions(activeAgency, groundMeaning, initialIntent, isEVAConnected);

    }


    /**
     * Variant that assumes a voice connection.
     */
    public void getSolutions(String activeAgency, String groundMeaning, boolean initialIntent)
    {
        getSolutions(activeAgency, groundMeaning, initialIntent, true);
    }


    /**
     * Gets current list of solutions to show user
     *
     * @param activeAgency
     * @param groundMeaning
     */
    public void getSolutions(String activeAgency, String groundMeaning)
    {
        // Defaults to a non-initial request with a voice connection assumed.
        getSolutions(activeAgency, groundMeaning, false);
    }


    /**
     * Checks if it is a valid best literal or not
     *
     * @param bestLiteral
     * @return boolean
     */
    private boolean isBestLiteralValid(String bestLiteral)
    {
        // A literal containing the marker @hes@ is rejected; any other literal, including an empty
        // one, passes this check.
        return !bestLiteral.contains("@hes@");
    }


    /**
     * Gets the formatted best literal
     *
     * @param bestLiteral
     * @return String
     */
    private String getFormattedBestLiteral(String bestLiteral)
    {
        // Strips every underscore, so pay_bill becomes paybill; the pattern is a regex, but an
        // underscore has no special meaning in it.
        return bestLiteral.replaceAll("_", "");
    }


    /**
     * Create the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without inflating anything, so the menu has no items.
        return true;
    }


    /**
     * click that invoke voice recognition providing voice input
     */
    @Override
    public void startOrStopVoiceRecognition()
    {
        // In demo mode no persona fragment exists, so this does nothing.
        HelpPersonaFragment frag = getPersonaFragment();

        if (frag != null)
            frag.startNina();
    }


    /**
     * Fragment call back when connection is made between fragment and its controller multi modular framework adapter
     */

    @Override
    public void onNinaConnected(boolean isConnected)
    {
        // The flag records an attempt, so it is set before the fragment check whatever the
        // outcome.
        hasAttemptedConnection = true;
        HelpUIFragment f = getUiFragment();
        if (f != null)
        {
            // Solutions are requested with the real connection state, then the UI fragment is told
            // whether voice is available.
            getSolutionsBasedOnInitialIntent(isConnected);
            f.isNinaConnected(isConnected, f.getView());

        }
    }


    /**
     * Fragment call back when connection is failure between fragment and its controller multi modular framework adapter
     */

    @Override
    public void onNinaFailed(boolean isConnected)
    {
        // A failure counts as an attempt too, so isConnected becomes true here as well.
        hasAttemptedConnection = true;
        HelpUIFragment f = getUiFragment();

        if (f != null)
        {
            // Offline handling loads solutions without voice and shows the connect error, both on
            // the UI thread.
            this.handleEVAOffline();
        }
    }

    /**
     * @param dynamicGrammar
     * @param dialogModel    Creates DynamiGrammar objects(Dynamic Grammar Object attaches the URL of the grammar and determines the
     *                       scope of the grammar by passing dialog and agent names) for each DynamicGrammarAgentDO received in the
     *                       dynamicGrammar parameter stores grammarListByAgent in a single grammarHolder grammarHolder is a collection
     *                       of all the grammarLists sent from all the agents consumes DynamicGrammarDO
     */
    public void attachDynamicGrammars(DynamicGrammarDO dynamicGrammar, DialogModel dialogModel)
    {
        // Without a dialog model or grammar data nothing is sent.
        if (dialogModel == null || dynamicGrammar == null)
        {
            return;
        }
        DynamicGrammarAgentDO[] grammarList = dynamicGrammar.getDetails();
        List<DynamicGrammar> grammarListByAgent = new ArrayList<DynamicGrammar>();

        // iterating through each grammar received in the dynamic grammar
        for (int i = 0; i < grammarList.length; i++)
        {
            // Each entry becomes one grammar from its URL and slot, scoped to the IntentionAgent
            // agent for both the dialog and agent scopes; three entries give three grammars in one
            // request body.
            DynamicGrammar grammar = DynamicGrammar.createDynamicGrammar(
                    grammarList[i].getUrl(),grammarList[i].getSlot(),
                    // dialog scopes
                    new ArrayList<String>(Arrays.asList(dialogModel.getAgent("IntentionAgent").name)),
                    // agent scope
                    new ArrayList<String>(Arrays.asList(dialogModel.getAgent("IntentionAgent").name)));
            grammarListByAgent.add(grammar);
        }

        String grammarHolder = "";
        // An empty details array builds no body and sends nothing to the controller.
        if (grammarListByAgent.size() > 0)
        {
            try
            {
                // All grammars are serialized into one JSON body; on a JSON error it logs and
                // returns without sending a partial set.
                grammarHolder = GrammarRequestBody.createGrammarRequestBody(grammarListByAgent);
            }
            catch (JSONException e)
            {
                Logger.e("Could not create dynamic grammar request body");
                return;
            }
            MMFController mmfController = MMFController.getInstance();

            // The status code is only logged; a failing code is not acted on.
            long statusCode = mmfController.setDynamicGrammars(grammarHolder);
            Logger.i("################### mmfController.setDynamicGrammars status code : " + statusCode);
        }

    }

    @Override
    public boolean isConnected()
    {
        // Returns whether a connection attempt has finished, not whether voice is live.
        return hasAttemptedConnection;
    }


    @Override
    public void getEVASolutions(String activeAgency, String nuanceGroundMeaning)
    {
        // Persona-driven request: not initial and assumed connected.
        getSolutions(activeAgency, nuanceGroundMeaning);
    }


    @Override
    public void handleEVASolutionsonErrorResponse(USAAServiceRequest usaaServiceRequest, USAAServiceInvokerException requestError)
    {
        // The initialIntent request parameter is read back so the UI keeps its initial-intent
        // state after the error.
        Boolean isInitialIntent = (Boolean) usaaServiceRequest.getRequestParameter("initialIntent");


        HelpUIFragment fragment = getUiFragment();
        if (fragment != null) {
            fragment.toggeleProgressBar(false);
            // A null list clears the displayed solutions.
            fragment.refreshSolutionsList(null, false);
            fragment.setShowingInitialIntent(isInitialIntent);
        }
    }

    @Override
    public void handleEVASolutionsResponse(USAAServiceRequest request, USAAServiceResponse response)
    {
        // Three cases: no response shows a toast; a successful response with an object renders
        // solutions; a failed response with display messages shows the first message. Other
        // responses are ignored.
        if (response == null)
        {
            DialogHelper.showToastMessage("Unable to complete request. Please try again later.");
        }
        else if (response != null && response.isSuccessful() && response.getResponseObject() != null)
        {
            // Only the getSolutions and getDefaultSolutions operations are rendered; a successful
            // response for any other operation name is ignored.
            if (request.getOperationName().equals("getSolutions") || request.getOperationName().equals("getDefaultSolutions"))
            {
                // Save and exit immediately if not in the foreground/not focused
                if ((!getActivity().hasWindowFocus()) || ApplicationSession.getInstance().isAppBackgrounded()) {
                    // Parks this pair for onResumeFragments so solutions are not rendered into an
                    // unfocused window.
                    onResumeFragmentsHandleEVASolutionsResponse= true;
                    tempRequestForOnResumeFragments = request;
                    tempResponseForOnResumeFragments = response;

                    return;

                }

                Boolean isInitialIntent = (Boolean) request.getRequestParameter("initialIntent");

                HelpUIFragment fragment = getUiFragment();

                if (response != null && response.isSuccessful() && response.getResponseObject() != null)
                {
                    String activeAgency = (String) request.getRequestParameter("active_agency");
                    Logger.i("***************** activeAgency ************* :" + activeAgency);

                    if (fragment != null)
                    {
                        // The recog parameter holds the context enrichment sent with the request;
                        // its INTENTION slot tells whether these are default solutions.
                        ContextEnrichment enrichmentDO = (ContextEnrichment) request.getRequestParameter("recog");
                            
                        fragment.setShowingInitialIntent(isInitialIntent);

                        //Is EVA connected or not
                        boolean isEVAConnected = (Boolean) request.getRequestParameter("isEVAConnected");
                        
                        //Nina voice connection state
                        boolean readText;
                        
                        // readText simply mirrors isEVAConnected.
                        if (isEVAConnected == true) {
                        	readText = true;
                        } else {
                        	readText = false;
                        }
                        
                        //Localize the Error text if needed
                        String errorText = null;
                        // Without a connection the UI gets the localized not-active message; with
                        // one, errorText stays null.
                        if (isEVAConnected == false) {
                        	errorText = getResources().getString(R.string.eva_help_error_hot_not_active_error_message);
                        }
                        
                            // The response object is cast to EVASolutionsResponse to read the
                            // solutions array.
                            EVASolution[] solutions = ((EVASolutionsResponse) response.getResponseObject()).getSolutions();
                            // Counts as default only when the grounded meaning is exactly DEFAULT,
                            // the value getSolutionsBasedOnInitialIntent sends when the intent
                            // carries no context.
                            boolean isDefaultSolutions = enrichmentDO.getSlots().getINTENTION().getGroundedMeaning().equals("DEFAULT");
                            
                            // stop the progress bar
                            fragment.toggeleProgressBar(false);
                            // refresh the displayed solutions list
                            fragment.refreshSolutionsList(
                                    getSolutionsWithOpinionLabOption(new ArrayList<EVASolution>(Arrays.asList(solutions))), isInitialIntent, readText, isDefaultSolutions, errorText);
                    }
                }
                else if (response != null && response.getDisplayMessages() != null && response.getDisplayMessages().length > 0)
                {
                    if (fragment != null){
        				fragment.toggeleProgressBar(false);
        				fragment.setShowingInitialIntent(isInitialIntent);
        				fragment.showErrorMessage(
        						response.getDisplayMessages().length > 0 ? response.getDisplayMessages()[0].getMsgText() : getResources().getString(R.string.eva_error_message_service_failure));
                    }
                }
            }
        }
        else
        {
            Logger.i("Error responsehandleEVASolutionsResponse");
            // On the failure path only failed responses that carry display messages are handled;
            // the first message is shown, or the generic service failure text when the array is
            // empty.
            if (response != null && response.isFailed() && response.getDisplayMessages() != null){

				// Save and exit immediately if not in the foreground/not focused
				if ((!getActivity().hasWindowFocus())
						|| ApplicationSession.getInstance().isAppBackgrounded()) {
					// Uses the same deferral as the success path and the same saved pair, so a
					// later response replaces an earlier one.
					onResumeFragmentsHandleEVASolutionsResponse= true;
					tempRequestForOnResumeFragments = request;
					tempResponseForOnResumeFragments = response;

					return;

				}

				HelpUIFragment fragment = getUiFragment();

				if (fragment != null) {
					fragment.toggeleProgressBar(false);
					fragment.showErrorMessage(response.getDisplayMessages().length > 0 ? response.getDisplayMessages()[0].getMsgText()
							: getResources().getString(R.string.eva_error_message_service_failure));
				}
			}
        }
    }


    /*
     * Returns the solutions unchanged.
     */
    private ArrayList<EVASolution> getSolutionsWithOpinionLabOption(ArrayList<EVASolution> solutions)
    {
        return solutions;
    }


    @Override
    public void onNuanceResponseFailure(ErrorResultObject error)
    {
        Logger.i("resoponse failure!!!");
        HelpUIFragment f = getUiFragment();
        if (f != null)
        {
            // Clears the processing indicator so the UI leaves its busy state after a recognition
            // error.
            f.toggleNinaProcessing(false);
        }
    }


    /**
     * Updates the slot for which disambiguation is being done
     *
     * @param enrichmentOption
     * @return Updated Slots DO
     */
    private Slots getUpdatedSlotWithDisambigResolution(EVASolutionEnrichmentOption enrichmentOption)
    {
        // Works on the slots object inside the option's enrichment, so the change is made in place
        // and that same object is returned.
        ContextEnrichment enrichmentDO = enrichmentOption.getEnrichmentDO();
        Slots slots = enrichmentDO.getSlots();
        Method function;
        SlotInfo slotsInfo;

        try
        {
            Slots.class.getClass();
            // The getter is found by name: an agent slot name of INTENTION calls getINTENTION on
            // Slots.
            function = slots.getClass().getDeclaredMethod("get" + enrichmentOption.getAgentSlotName());
            slotsInfo = (SlotInfo) function.invoke(slots);

            // When the slot is unset, a new SlotInfo is stored through the matching setter, such
            // as setINTENTION, before the meaning is written.
            if (slotsInfo == null)
            {
                slotsInfo = new SlotInfo();
                function = slots.getClass().getDeclaredMethod("set" + enrichmentOption.getAgentSlotName(), SlotInfo.class);
                function.invoke(slots, slotsInfo);
            }

            // Writes the option's ground meaning into the slot, the resolution the follow-up
            // request sends.
            slotsInfo.setGroundedMeaning(enrichmentOption.getGroundMeaning());
        }
        catch (NoSuchMethodException e)
        {
            // Reflection errors are printed and the slots are returned without the resolution.
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }

        return slots;
    }


    @Override
    public void disambiguationServiceRequestWithSelectedEnrichmentOption(EVASolutionEnrichmentOption enrichmentOption)
    {
        // The active agency is fixed to the TransferFundsAgency class name, which is also the
        // agency that triggers date formatting in handleEVAdisambiguationResponse.
        disambiguationServiceRequestWithConversationManager(TransferFundsAgency.class.getSimpleName(), getUpdatedSlotWithDisambigResolution(enrichmentOption));
    }


    @Override
    public void disambiguationServiceRequestWithConversationManager(String activeAgency, Slots slots)
    {
        // Null slots send nothing and leave the progress bar untouched.
        if (slots != null)
        {
            HelpUIFragment uiFrag = getUiFragment();

            if (uiFrag != null)
                uiFrag.toggeleProgressBar(true);
            HelpGetSolutionsTaskFragment taskFragment = getTaskFragment();
            
            // If the task fragment isn't loaded or doesn't exist, create it
            if (taskFragment != null)
            {
                taskFragment.disambiguationServiceRequestWithConversationManager(activeAgency, slots);
            }
            else
            {
                // A new task fragment is registered under the same tag getSolutions uses, so
                // either path reuses it later.
                taskFragment = new HelpGetSolutionsTaskFragment();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(taskFragment, "get_solutions_task_fragment");
                ft.commit();
                taskFragment.disambiguationServiceRequestWithConversationManager(activeAgency, slots);
            }
        }
    }


    @Override
    public void handleEVAdisambiguationResponse(USAAServiceRequest request, USAAServiceResponse response)
    {
        Logger.i("************** disambiguation response : " + response);
        // Only successful responses with an object are acted on here; the target alias of the
        // returned action picks the next step.
        if (response != null && response.isSuccessful() && response.getResponseObject() != null)
        {
            String activeAgency = (String) request.getRequestParameter("active_agency");
            Logger.i("***************** activeAgency ************* :" + activeAgency);
    		
            // Save and exit immediately if not in the foreground/not focused
            if ((!getActivity().hasWindowFocus()) || ApplicationSession.getInstance().isAppBackgrounded())
            {
                // Deferral comes after the agency is logged but before any UI change.
                onResumeFragmentsHandleEVAdisambiguationResponse= true;
                tempDisambigRequestForOnResumeFragments = request;
                tempDisambigResponseForOnResumeFragments = response;

                return;

            }

            // Both the action and its prompts come from the same enrichment response.
            ActionDict actionDict = ((EnrichmentResponse) response.getResponseObject()).getActionDict();

            Prompt responsePrompts = ((EnrichmentResponse) response.getResponseObject()).getPrompts();
            HelpUIFragment fragment = getUiFragment();
            // The alias decides: disambig lists choices, acctsearch opens account search, and any
            // other non-empty alias is a deep-dive key for navigation.
            if ("disambig".equals(actionDict.getTgtalias()))
            {
                if (actionDict != null && actionDict.getParms() != null && actionDict.getParms().getOptions() != null && fragment!=null)
                 {
                    // The prompts yield both spoken and displayed text; the options are built from
                    // the action and the recog enrichment sent with the request.
                    String ttsText = Utils.getTTSText(responsePrompts);
                    String text = Utils.getResponseDisplayText(responsePrompts);
                    ArrayList<EVASolution> enrichmentOptions = Utils.getEnrichmentOptions(actionDict,(ContextEnrichment) request.getRequestParameter("recog"));
                        fragment.toggeleProgressBar(false);
                        fragment.refreshEnrichmentOptionsList(ttsText, text, enrichmentOptions);

                    }

            }
            else if ("acctsearch".equals(actionDict.getTgtalias()))
            {
                // Account search needs parameters; without them nothing happens.
                if (actionDict.getParms() != null)
                {
                	if (fragment != null) fragment.toggeleProgressBar(false);
                    showAccountSearch(responsePrompts, actionDict.getParms());
                }
            }
            else
            {
                if (actionDict.getTgtalias() != null && actionDict.getTgtalias().length() > 0)
                {
                    String deepDiveKey = actionDict.getTgtalias();
                    Parms parms = actionDict.getParms();
                    if (parms != null && parms.getAmount() != null)
                    {
                        // The amount is reformatted in place before navigation passes parms on.
                        parms.setAmount(Utils.getFormattedAmount(parms.getAmount()));
                        Logger.i("Formatted amount : " + parms.getAmount());
                    }

                    // Dates are reformatted only when the request's active_agency equals
                    // TransferFundsAgency, the agency sent after an enrichment option is chosen.
                    if (parms != null && request.getRequestParameter("active_agency") != null
                            && request.getRequestParameter("active_agency").equals("TransferFundsAgency"))
                    {
                        parms.setDate(Utils.getFormattedDate(parms.getDate()));
                    }
                    if (fragment != null) fragment.toggeleProgressBar(false);
                    // Navigation finishes this activity.
                    handleNavigation(deepDiveKey, parms);
                }
            }

        }
        else
        {
            Logger.i("Error response handleEVAdisambiguationResponse");
            // Failed responses with display messages show the first message, or the generic
            // failure text when the array is empty; other failures are only logged.
            if (response != null && response.isFailed() && response.getDisplayMessages() != null)
            {

				// Save and exit immediately if not in the foreground/not focused
				if ((!getActivity().hasWindowFocus()) || ApplicationSession.getInstance().isAppBackgrounded()) {
					// Deferred with the disambiguation pair, which is kept apart from the
					// solutions pair.
					onResumeFragmentsHandleEVAdisambiguationResponse= true;
					tempDisambigRequestForOnResumeFragments = request;
					tempDisambigResponseForOnResumeFragments = response;

					return;

				}

				HelpUIFragment fragment = getUiFragment();

				if (fragment != null) {
					fragment.showErrorMessage(response.getDisplayMessages().length > 0 ? response.getDisplayMessages()[0].getMsgText()
							: getResources().getString(R.string.eva_error_message_service_failure));
					if (fragment != null)
					fragment.toggeleProgressBar(false);
				}
			}
        }
    }


    /**
     * shows account search fragment that allows user to select account FomAccounts.
     *
     * @param prompts
     * @param parms
     */
    private void showAccountSearch(final Prompt prompts, final Parms parms)
    {
        HelpUIFragment fragment = getUiFragment();

        if (fragment != null)
        {
            // The fragment swap waits for the animation to end, so the transition finishes before
            // the content is replaced.
            fragment.animateToAccountSearch(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    super.onAnimationEnd(animation);

                    // Prompts and parameters travel as parcelables under contextPrompts and
                    // contextParameters; both arguments are final so the listener can capture
                    // them.
                    Bundle args = new Bundle();
                    args.putParcelable("contextPrompts", prompts);
                    args.putParcelable("contextParameters", parms);
                    AccountSearchFragment accountSearchFragment = new AccountSearchFragment();
                    accountSearchFragment.setArguments(args);
                    // Added to the back stack, so back returns to the help UI rather than closing
                    // the activity.
                    getSupportFragmentManager().beginTransaction().replace(R.id.content, accountSearchFragment).addToBackStack(null).commit();
                }
            });
        }
    }


    @Override
    public void handleEVAdisambiguationErrorResponse(USAAServiceRequest usaaServiceRequest, USAAServiceInvokerException requestError)
    {
        // stop the progress bar
        HelpUIFragment fragment = getUiFragment();

        if (fragment != null)
        {
            // Only the progress bar is reset; no message is shown.
            fragment.toggeleProgressBar(false);
        }
    }


    /**
     * Recognition has been successful
     */
    @Override
    public void recognitionSuccessful(final ResultObject resObject)
    {
        // Posted to the UI thread because the runnable touches fragment views; the result object
        // is handed over as is.
        runOnUiThread(new UpdateValueRunnable(resObject));
    }


    @Override
    public void recognitionFailed(ResultObject obj)
    {
        // The failed result is not used; the runnable shows a fixed recognition error.
        runOnUiThread(new UpdateErrorRunnable());
    }
    
    public void turnOffSound()
	{
    	// Looks the persona fragment up for each check; in demo mode there is none and nothing
    	// happens.
    	if(getPersonaFragment() != null && getPersonaFragment().nina != null) {
    		getPersonaFragment().nina.cancelAudio();
    	}
	}

    @Override
    public void playSound(int soundId)
    {
    	// Sound playback lives in the persona fragment, which is absent in demo mode.
    	if (getPersonaFragment() != null)
    	{
    		getPersonaFragment().playSound(soundId);
    	}
    }
    
    /**
     * Updates the UI to indicate an error has occurred
     */
    private class UpdateErrorRunnable implements Runnable
    {
        @Override
        public void run()
        {
            if (getUiFragment() != null)
                getUiFragment().showErrorMessage(getString(R.string.eva_help_nina_error_recognition_message));;
        }
    }


    /**
     * Updates the UI to display the best literal
     */
    private class UpdateValueRunnable implements Runnable
    {
        ResultObject resObject;

        public UpdateValueRunnable(ResultObject resObj)
        {
            resObject = resObj;
        }


        @Override
        public void run()
        {
            // Starts empty so a result that is not a RecognitionResultObject takes the failure
            // branch.
            String bestLiteral = "";

            if (resObject instanceof RecognitionResultObject)
                bestLiteral = ((RecognitionResultObject) resObject).getBestLiteral();

            Logger.i("value of best literal = " + bestLiteral);

            // Validity is checked on the raw literal before underscores are stripped.
            boolean validBestLiteral = isBestLiteralValid(bestLiteral);

            bestLiteral = getFormattedBestLiteral(bestLiteral);

            // Success needs a non-empty formatted literal: pay_bill reaches
            // onVoiceRecognitionSuccess as paybill, while a literal made only of underscores
            // becomes empty and fails.
            if (bestLiteral != null && bestLiteral.length() > 0 && validBestLiteral)
            {
                HelpUIFragment f = getUiFragment();
                if (f != null)
                    f.onVoiceRecognitionSuccess(bestLiteral);

                
            }
            else
            {
                // Failure passes on the original result object, not the literal.
                HelpUIFragment f = getUiFragment();
                if (f != null)
                f.onVoiceRecognitionFailure(resObject);

            }
        }
    }


    private HelpPersonaFragment getPersonaFragment()
    {
        // Null when no persona fragment was added, as in demo mode.
        return (HelpPersonaFragment) getSupportFragmentManager().findFragmentByTag("persona_fragment");
    }


    private HelpUIFragment getUiFragment()
    {
        // When nothing is registered under help_ui_fragment, a new instance built from the intent
        // extras is returned without being added to the manager.
        HelpUIFragment uiFragment = ((HelpUIFragment) getSupportFragmentManager().findFragmentByTag("help_ui_fragment"));

        if (uiFragment == null)
            uiFragment = HelpUIFragment.newInstance(getIntent().getExtras());

        return uiFragment;
    }


    private HelpGetSolutionsTaskFragment getTaskFragment()
    {
        // Null until getSolutions or a disambiguation request adds the task fragment.
        return (HelpGetSolutionsTaskFragment) getSupportFragmentManager().findFragmentByTag("get_solutions_task_fragment");
    }


    @Override
    public void interpret(String result)
    {
        HelpPersonaFragment personaFrag = getPersonaFragment();
        if (personaFrag != null)
        {
            // Text is interpreted by the persona fragment; without one the input is ignored.
            personaFrag.interpret(result);
        }
    }


    @Override
    public void onListeningStateChange(final boolean isListening)
    {
    	// Posted to the UI thread because it updates views.
    	runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				HelpUIFragment f = getUiFragment();
		        if (f != null) {
		        	// LISTENING while the recognizer listens, NORMAL otherwise.
		        	f.updatePersonaState(isListening ? EVAPersona.State.LISTENING : EVAPersona.State.NORMAL);
			        // The mic icon swaps to the recording image while listening. This is skipped
			        // when the fragment has no view.
			        if (f.getView() != null) {
			            ImageView mic = (ImageView) f.getView().findViewById(R.id.ivEVADialog_Voice);
			            mic.setImageResource(isListening ? R.drawable.ic_nr_btn_mic_recording : R.drawable.ic_nr_mic);
			        }
		        }
			}
		});

    }


    public void launchContactUs(Bundle intentBundle)
    {

        // Built from the application context; the bundle, when given, becomes the new activity's
        // extras.
        Intent intentContactUs = new Intent(getActivity().getApplicationContext(), ContactUsActivity.class);
        if (intentBundle != null)
        {
            intentContactUs.putExtras(intentBundle);
        }
        startActivity(intentContactUs);
        // Finishes so help does not stay behind the contact screen.
        finish();
    }


    @Override
    public void handleNavigation(String deepDiveKey, Parms parms)
    {
        // Context parameters are wrapped in a map under contextParameters, and null parms give an
        // empty map; the delegate handles an invoke request for the deep-dive key, then this
        // activity finishes.
        ComponentInvokeURISchemeDelegate urischemeDelegate = new ComponentInvokeURISchemeDelegate();
        Map<String, Object> params = new HashMap<String, Object>();
        if (parms != null)
            params.put("contextParameters", parms);

        urischemeDelegate.handleRequest("invoke", deepDiveKey, params);
        finish();
    }


    @Override
    public void handleWCMNavigation(String wcmUrl)
    {
        try
        {
            // The URL arrives URL-encoded and is decoded once for the log and again for the
            // intent, so %2Fhelp becomes /help before URLConstructor builds the mobile URL.
            Logger.i("Decoded url : " + URLDecoder.decode(wcmUrl, "UTF-8"));
            Intent i = new Intent(this, WebActivity.class);
            i.putExtra("Url",
                    URLConstructor.buildMobileURL(URLDecoder.decode(wcmUrl, "UTF-8")));
            startActivity(i);
            finish();
        }
        catch (UnsupportedEncodingException e)
        {

            // An encoding error is only logged; the activity stays open.
            Logger.eml(" EVA handleWCMNavigation issue : ".concat(e.toString()));
        }

    }


    @Override
    public void handleCallIntent(String usermessage, String callIntent)
    {
        // The contact screen receives From_EVA set to true, the user's message, and the call
        // intent under VOIP_CALL_INTENT; help then finishes.
        Intent intent = new Intent(getApplicationContext(), ContactUsActivity.class);
        intent.putExtra("From_EVA", true);
        intent.putExtra("usermessage", usermessage);
        intent.putExtra("VOIP_CALL_INTENT", callIntent);
        startActivity(intent);
        finish();
    }


    @Override
    public void handleMemberProfileResponse(USAAServiceRequest request, USAAServiceResponse response)
    {
        if (response != null)
        {
            // Only a MemberProfile object is persisted to shared preferences; any other response
            // is ignored.
            if (response.getResponseObject() instanceof MemberProfile)
            {
                MemberProfile memberProfile = (MemberProfile) response.getResponseObject();
                Utils.persistMemberProfileResponseInSharedPref(memberProfile);
            }
        }
    }


    @Override
    public void handleQNA(EVASolution solution)
    {
        HelpUIFragment f = getUiFragment();
        if (f != null)
            f.showQNA(solution);

    }

    @Override
    public void handleLaunchFeedback()
    {

        // Stays empty when the package lookup fails, so the custom variable then starts with a
        // pipe.
        String versionName = "";
		try {
    		PackageInfo pInfo;
			pInfo = BaseApplicationSession.getInstance().getPackageManager().getPackageInfo(BaseApplicationSession.getInstance().getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// We failed during attempted retrieval.  Do what we can and log the error.
			Logger.eml("SendFeedback:Could not retrieve versionName. ", e);
		}

		// Pipe-separated fields in order: app version name, phone type, OS release, device
		// identifier and the logged-on flag resource.
		String opinionLABVar = versionName + "|" + DepositUtils.getPhoneType() + "|" + Build.VERSION.RELEASE + "|" + DeviceProperties.getDeviceIdentifier() +"|" + getResources().getBoolean(R.bool.opinionlab_logged_on_flag) ;
		
		Intent i = new Intent(this, WebActivity.class);
		// The base URL comes from client configuration with a built-in fallback; the custom
		// variable is appended as one more query parameter.
		String opinionLabURL = ClientConfigurationManager.getInstance().getProperty("OpinionLab", "opinionLabUrl", "https://secure.opinionlab.com/ccc01/o.asp?id=YOUR_OPINIONLAB_ID");
		i.putExtra("RawUrl",  opinionLabURL+ "&custom_var=" + opinionLABVar);
		// The intent is started through the application session object with
		// FLAG_ACTIVITY_NEW_TASK; help is not finished, so it stays open behind the feedback page.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		BaseApplicationSession.getInstance().startActivity(i);

    }

    @Override
    public void onNinaProcessing()
    {
    }


    @Override
    public void onUploadGrammar()
    {
        // Uses the grammar cached in shared preferences; nothing happens without a cache or
        // without a persona fragment to supply the dialog model, as in demo mode.
        DynamicGrammarDO grammarDO = Utils.retrieveDynamicGrammerResponseFromSharedPref();
        if (grammarDO != null)
        {
            Logger.i("Publishing dynamic grammar from cahced response ");
            if (getPersonaFragment() != null)
            {
                attachDynamicGrammars(grammarDO, getPersonaFragment().getDialogModel());
            }
        }

    }

    /**
     * Handles the global commands received from the front end.
     *
     * @param globalCommand
     */
    @Override
    public void onHandleGlobalCommand(String activeAgency, String globalCommand)
    {
        Logger.i("Help Activity ---> recevied on global command ---> command is : " + globalCommand);

        // Commands match case-insensitively: log_on reloads default solutions, log_off logs off,
        // and reset_cancel, go_back, start_over, close and stop finish help; clear, reset and
        // repeat do nothing, and unknown commands are ignored.
        if (globalCommand.equalsIgnoreCase("log_on"))
        {
            getSolutions(null, "DEFAULT");
        }
        else if (globalCommand.equalsIgnoreCase("log_off"))
        {
            logoff();

        }
        else if (globalCommand.equalsIgnoreCase("reset_cancel"))
        {
            finish();
        }
        else if (globalCommand.equalsIgnoreCase("clear") || globalCommand.equalsIgnoreCase("reset"))
        {

        }
        else if (globalCommand.equalsIgnoreCase("go_back"))
        {
            finish();
        }
        else if (globalCommand.equalsIgnoreCase("repeat"))
        {

        }
        else if (globalCommand.equalsIgnoreCase("hints"))
        {
            // The command text itself is sent as the ground meaning, in the case it arrived in, as
            // a non-initial request.
            getSolutions(null, globalCommand, false);
        }
        else if(globalCommand.equalsIgnoreCase("start_over")) {
        	finish();
        }
        else if("CLOSE".equalsIgnoreCase(globalCommand) || "STOP".equalsIgnoreCase(globalCommand)) {
        	finish();
        }
    }


    @Override
    public void onConnectError(ConnectError error)
    {

        // The progress bar is stopped first, then solutions load without voice.
        HelpUIFragment uiFragment = getUiFragment();

        if (uiFragment != null)
            uiFragment.toggeleProgressBar(false);

        handleEVAOffline();

    }


    /**
     * Loads the solutions without a voice connection and shows the EVA error.
     */
    private void handleEVAOffline()
    {
        // Posted to the UI thread because it touches the UI fragment.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                HelpUIFragment fragment = getUiFragment();
                if (fragment != null)
                {
                    // Requests solutions with isNuanceConnected false, so the solutions handler
                    // attaches the not-active message.
                    getSolutionsBasedOnInitialIntent(false);
                    // The connect error is shown only on an attached fragment, since getUiFragment
                    // can return an unattached instance.
                    if (fragment.isAdded())
                    {
                        fragment.handleEVAConnectError();
                    }
                }
            }
        });

    }

    @Override
    public void handleXChannel(String messageUrl)
    {

        XChannelMechanism xchannelMechanism = new XChannelMechanism();
        // The dialog gets string resources for the channel identifier and hash, plus the message
        // URL.
        xchannelMechanism.showXChannelDialog(this.getActivity(), R.string.x_channel_UUID_EVA, R.string.x_channel_hash_EVA, messageUrl);
    }


}
