/*
 * Runs the help screen. A text box and a voice button send the user's query to the host activity,
 * which later calls the public refresh, error and voice-result methods to fill one list view with
 * solutions or enrichment options. The list sits under a header message that can also be spoken
 * aloud. Tapping a row is routed by the item's class and solution type to the activity, either as
 * the HelpUIDelegate or as the task-fragment callbacks. Flags such as
 * alreadyAnimatedSecondaryTransition, showingInitialIntent and hasVoicedInitialWelcome record how
 * far the screen has moved from its first layout; they are saved with the lists in
 * onSaveInstanceState and applied again in onViewCreated, which must run before the refresh
 * methods because it looks up every view they touch.
 */
package com.callenix.mobile.android.app.common.help;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nuance.nina.ui.persona.ResultObject;
import com.callenix.mobile.android.app.common.help.dataobjects.EVASolution;
import com.callenix.mobile.android.app.common.help.dataobjects.EVASolutionDisambiguationOption;
import com.callenix.mobile.android.app.common.help.dataobjects.EVASolutionEnrichmentOption;
import com.callenix.mobile.android.app.common.help.dataobjects.Options;
import com.callenix.mobile.android.app.common.help.dataobjects.Parms;
import com.callenix.mobile.android.app.common.help.utils.EVADemoUtils;
import com.callenix.mobile.android.app.common.help.utils.EVAPersona;
import com.callenix.mobile.android.app.common.help.utils.NinaSoundPlayer;
import com.callenix.mobile.android.app.common.help.utils.Utils;
import com.callenix.mobile.android.app.common.help.view.EVAEditText;
import com.callenix.mobile.android.app.common.layouts.adapters.HelpAdapter;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.LinearLayoutListView;
import com.callenix.mobile.android.inf.utils.ObservableScrollView;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.usaa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The fragment is its own click, list-item and scroll listener, so the same instance is registered
 * on the buttons, the list view and the scroll view.
 */
public class HelpUIFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, ObservableScrollView.Callbacks {
	/**
	 * Search text field. Its text is sent for interpretation, written to the logs and saved under
	 * "currentText".
	 */
	private EVAEditText ninaView;
	
	private ImageView searchButton;
	private ViewGroup solutionsLayout;
	private ViewGroup searchLayout;
	private ProgressBar progressBar;
	private ProgressBar ninaProgressBar;
	private HelpAdapter adapter;
	private LinearLayoutListView listView;
	/**
	 * Solutions currently shown. refreshSolutionsList replaces this reference, and it is saved as
	 * "solutions"; on restore it may come back null.
	 */
	ArrayList<EVASolution> list;
	/**
	 * Options from an enrichment response. When this list is non-empty on restore, it is
	 * redisplayed in preference to the solutions list.
	 */
	ArrayList<EVASolution> enrichmentList;
	ImageButton voiceButton;
	ImageButton speakerIcon;
	private TextView solutionsListHeaderMessage;
	private LinearLayout clearSearchButton;

	Bundle intentExtras;
	/**
	 * Stays true until a secondary query is shown. It chooses the header text and whether
	 * onScrollChanged keeps the search box from rising above its placeholder.
	 */
	boolean showingInitialIntent = true;

	private HelpGetSolutionsTaskFragment.HelpGetSolutionsTaskFragmentsCallbacks helpGetSolutionsTaskFragmentsCallback;

	/**
	 * Set by changeSearchToClear. Once it is true, the move-up animation is not replayed, and
	 * after recreation the moved layout is applied again with zero duration.
	 */
	private boolean alreadyAnimatedSecondaryTransition = false;
	/**
	 * Set when the clear button is tapped, which stops animateSecondaryIntentTransition from
	 * swapping the search icon back to the clear button.
	 */
	private boolean alreadyClearedSearchBox = false;
	private String titleText;
	private boolean isErrorMessageShowing = false;
	/**
	 * The first header message that is spoken is replaced by the welcome string; after that, this
	 * flag is true and messages are read out as given.
	 */
	private boolean hasVoicedInitialWelcome = false;
	/**
	 * Restored from saved state and passed as the spoken prompt when an enrichment list is
	 * redisplayed.
	 */
	private String speechText;

	View searchBox;
	View searchBoxPlaceholder;
	
	ImageView helpPersonaIcon;
	/**
	 * Reset to false on each new query and set to true when a solution row is tapped; onStop logs
	 * an extra event while it is false.
	 */
	private boolean solutionSelected;
	
	ObservableScrollView scrollView;
	
	/**
	 * The host activity, assigned in onAttach.
	 */
	HelpUIDelegate delegate;
	
	/**
	 * The bundle becomes the fragment arguments, which onViewCreated copies into intentExtras for
	 * later contact-us launches.
	 */
	public static HelpUIFragment newInstance(Bundle intentExtras) {
		HelpUIFragment f = new HelpUIFragment();
		f.setArguments(intentExtras);
		return f;
	}

	//	Delegate must implement these methods and handle appropriately
	public interface HelpUIDelegate {
		public void interpret(String text);
		public void playSound(int resourceID);
		public boolean isConnected();
		public void startOrStopVoiceRecognition();
		public void handleNavigation(String action, Parms parms);
		void handleCallIntent(String text, String callIntention);
		void handleWCMNavigation(String text);
		void handleQNA(EVASolution solution);
		void handleXChannel(String text);
		void handleLaunchFeedback();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_eva_ui, null);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
        // Failing fast here means delegate and helpGetSolutionsTaskFragmentsCallback both refer to
        // the activity once attach succeeds.
        if (!(activity instanceof HelpUIDelegate)) throw new ClassCastException("Activity must implement HelpUIDelegate!");
		delegate = (HelpUIDelegate) activity;

		if (!(activity instanceof HelpGetSolutionsTaskFragment.HelpGetSolutionsTaskFragmentsCallbacks)) throw new ClassCastException("Activity must implement HelpGetSolutionsTaskFragmentsCallbacks!");
		helpGetSolutionsTaskFragmentsCallback = (HelpGetSolutionsTaskFragment.HelpGetSolutionsTaskFragmentsCallbacks) activity;
	};

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The text is saved only once the field has been looked up, since this callback can run
		// before onViewCreated.
		if (ninaView != null && ninaView.getText() != null) {
			outState.putString("currentText", ninaView.getText().toString());
		}
		
		// A null list is stored as null and restored as null, and initNinaViewListeners then skips
		// redisplaying it.
		outState.putParcelableArrayList("solutions", list);
		outState.putParcelableArrayList("enrichmentList", enrichmentList);
		outState.putBoolean("alreadyAnimated", this.alreadyAnimatedSecondaryTransition);
		outState.putBoolean("alreadyClearedSearchBox", this.alreadyClearedSearchBox);
		outState.putString("titleText", this.titleText);
		outState.putString("speechText", this.speechText);
		outState.putBoolean("isErrorMessageShowing", this.isErrorMessageShowing);
		outState.putBoolean("hasVoicedInitialWelcome", this.hasVoicedInitialWelcome);
		// Header visibility and text are kept so that an error or prompt header survives
		// recreation even when the list is empty.
		if(solutionsListHeaderMessage!=null){
			outState.putBoolean("isSolutionsListHeaderVisible", solutionsListHeaderMessage.getVisibility()==View.VISIBLE);
			outState.putString("solutionsListHeaderText", solutionsListHeaderMessage.getText().toString());
		}
		outState.putBoolean("initialIntent", showingInitialIntent);
		
		if(scrollView!=null){
			outState.putInt("scrollY", scrollView.getScrollY());
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Only the animation flags are read here; the rest of the saved state is applied after the
		// views have been looked up.
		if(savedInstanceState != null){
			this.alreadyAnimatedSecondaryTransition = savedInstanceState.getBoolean("alreadyAnimated");
			this.alreadyClearedSearchBox = savedInstanceState.getBoolean("alreadyClearedSearchBox");
		}
		
		// Logged each time the view is created, so a recreated screen logs entry again.
		ClickTrail.getInstance(R.array.screenLoc, R.array.cllevel3).logClicktrail("HelpUIFragment","Enterprise","eva_userHasEnteredEvaView");
		solutionSelected = false;
		if (getArguments() != null)
		{
			intentExtras = getArguments();
		}
		

		voiceButton = (ImageButton)view.findViewById(R.id.help_frag_voice_button_id);
		speakerIcon = (ImageButton)view.findViewById(R.id.help_frag_sound_icon_id);
		// The speaker icon mirrors the talkback preference, which counts as on when it has never
		// been written.
		if (SharedPrefsHelper.retrieveBooleanSharedPref("evaTalkbackIsOn", true))
		{
			speakerIcon.setImageResource(R.drawable.eva_ial_cc_assistant_01normal__600);
		}
		else
		{
			speakerIcon.setImageResource(R.drawable.eva_ial_cc_assistant_07mute__600);
		}

		TextView helpTextView = (TextView) getView().findViewById(R.id.helpText);
		if(helpTextView != null){
			helpTextView.setVisibility(View.VISIBLE);
		}

		//		Attach the solution header to initial list
		solutionsListHeaderMessage = (TextView) this.getLayoutInflater(savedInstanceState).inflate(R.layout.list_header_help_list, null);

		ninaView = (EVAEditText)  view.findViewById(R.id.editText);
		searchButton = (ImageView) view.findViewById(R.id.search);
		clearSearchButton = (LinearLayout) getView().findViewById(R.id.clear_button_layout);
		searchLayout = (ViewGroup) view.findViewById(R.id.frag_eva_search_region_id);
		
		solutionsLayout = (ViewGroup) view.findViewById(R.id.help_frag_items_region_id);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		searchBox = getView().findViewById(R.id.editTextScrollablePlaceholder);
		searchBoxPlaceholder = getView().findViewById(R.id.help_search_box_placeholder);
		helpPersonaIcon = (ImageView) view.findViewById(R.id.nina_icon);
		ninaProgressBar = (ProgressBar) view.findViewById(R.id.helpProgressBar);
		listView = (LinearLayoutListView) view.findViewById(R.id.help_ui_listview_id);
		listView.setOnItemClickListener(this);
		// The header is added to the list view before any adapter is set; later refreshes only
		// change its text and visibility.
		listView.addHeaderView(solutionsListHeaderMessage);
		//	Want the header message to be blank and invisible initially...set the visibility to INVISIBLE = 4
		solutionsListHeaderMessage.setVisibility(View.INVISIBLE);
		
		scrollView = (ObservableScrollView) view.findViewById(R.id.help_ui_scrollview_id);
		scrollView.setCallbacks(this);

		searchLayout.bringToFront();

		// Position the search box once the initial layout is known
		scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					
			@Override
			public void onGlobalLayout() {
					onScrollChanged(scrollView.getScrollY());
			}
		});

		if(savedInstanceState != null){
			
			this.titleText = savedInstanceState.getString("titleText");
			this.speechText = savedInstanceState.getString("speechText");
			
			ninaView.setText(savedInstanceState.getString("currentText"));
			// Defaults to false when the key is missing, unlike the field's initial value of true.
			this.showingInitialIntent = savedInstanceState.getBoolean("initialIntent",false);
			this.list = savedInstanceState.getParcelableArrayList("solutions");
			
			scrollView.scrollTo(0,savedInstanceState.getInt("scrollY"));
			
			this.enrichmentList = savedInstanceState.getParcelableArrayList("enrichmentList");
			this.isErrorMessageShowing = savedInstanceState.getBoolean("isErrorMessageShowing");
			this.hasVoicedInitialWelcome = savedInstanceState.getBoolean("hasVoicedInitialWelcome");
			// The header is made visible again only if it was visible when the state was saved.
			if(savedInstanceState.getBoolean("isSolutionsListHeaderVisible")){
				solutionsListHeaderMessage.setVisibility(View.VISIBLE);
				solutionsListHeaderMessage.setText(savedInstanceState.getString("solutionsListHeaderText"));
			}
		}
		
		// Applies the moved-up layout instantly (0 ms) so a recreated screen matches its earlier
		// state without replaying the motion.
		if (alreadyAnimatedSecondaryTransition) {
			animateSecondaryIntentTransition(0);
		}
		
		// In demo mode on first creation, the search and solution regions are shown as if
		// connected.
		if(savedInstanceState == null && ApplicationSession.getInstance().isDemoMode()){
			toggleLoading(true,view);
		}
		
		// This must come last: it reads the restored lists and flags to decide what to redisplay.
		initNinaViewListeners(view, savedInstanceState);
	}
	
	/**
	 * Convenience overload that passes false for isInitialIntent.
	 */
	public void updateSolutionsListHeaderMessage(String message, boolean playSound){
		updateSolutionsListHeaderMessage(message, playSound, false);
	}
	
	/**
	 * A null message changes nothing, not even the header's visibility. Otherwise the header shows
	 * the message and titleText keeps it. The text spoken is the message itself, except on the
	 * first call, when the welcome string is spoken instead. For example, a first call with a
	 * results title displays that title but reads out the welcome string.
	 */
	public void updateSolutionsListHeaderMessage(String message, boolean playSound, boolean isInitialIntent){
		if(message != null){
			String textToReadOut = message;
			if(!hasVoicedInitialWelcome){
				hasVoicedInitialWelcome = true;
				textToReadOut = getString(R.string.lala_initial_welcome);
			}
			this.titleText = message;
			solutionsListHeaderMessage.setVisibility(View.VISIBLE);
			solutionsListHeaderMessage.setText(message);
			// Speech needs both the talkback preference, which defaults to on, and playSound. The
			// playback callbacks switch the persona icon between SPEAKING and NORMAL on the UI
			// thread and are skipped once the fragment is detached.
			if(SharedPrefsHelper.retrieveBooleanSharedPref("evaTalkbackIsOn", true) && playSound){
					NinaSoundPlayer.playSound(textToReadOut, new NinaSoundPlayer.NinaVoiceListener(){

						@Override
						public void onPlaybackStopped(String arg) {
							if(getActivity()!=null){
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										helpPersonaIcon.setImageLevel(EVAPersona.State.NORMAL.ordinal());
									}
								});
							}
						}

						@Override
						public void onPlaybackStarted(String arg) {
							if(getActivity()!=null){
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										helpPersonaIcon.setImageLevel(EVAPersona.State.SPEAKING.ordinal());
									}
								});
							}
						}
					}, "SOLUTIONS");
			}
		}
	}

	/**
	 * Connects the search IME action, the search, voice and speaker buttons, and redisplays
	 * restored results.
	 */
	private void initNinaViewListeners(View view, Bundle savedInstanceState) {
		if (delegate != null) {
			ninaView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

					// Returning false lets the editor's default handling of the action continue
					// after the query is sent.
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						interpretTextInput();
					}
					return false;
				}
			});
			
			// The error-state branch refreshes even when the list is empty, and passes playText as
			// false so nothing is spoken again on restore.
			toggleLoading(delegate.isConnected(), view);
			if (delegate.isConnected()) {
				if (enrichmentList!=null && !enrichmentList.isEmpty()) {
					refreshEnrichmentOptionsList(speechText, titleText, enrichmentList,false);
				} else if ((list!=null && !list.isEmpty()) || isErrorMessageShowing){
					refreshSolutionsList(list,showingInitialIntent,false,false);
				}
			}
		}
		if(searchButton!=null){
			searchButton.setOnClickListener(this);
		}
		voiceButton.setOnClickListener(this);
		speakerIcon.setOnClickListener(this);
	}
	
	public void setShowingInitialIntent(boolean showing) {
		Logger.i("set showing intial intent = " + showing);
		showingInitialIntent = showing;
	}
	
	/**
	 * Fades the list view over 300 ms. When showing, the fade starts from alpha 0 and VISIBLE is
	 * set in the end callback. Hiding also clears isErrorMessageShowing, so a later restore does
	 * not bring back an old error header.
	 */
	public void toggleSolutionsLayout(boolean shouldShow) {
		Logger.i("toggling solutions layout::shouldShow = " + shouldShow);
		if(shouldShow) {
			listView.setAlpha(0);
			listView.animate().alpha(1).setDuration(300)
			.setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					listView.setVisibility(View.VISIBLE);
				}
			});
		} else {
			this.isErrorMessageShowing = false;
			listView.animate().alpha(0).setDuration(300)
			.setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					listView.setVisibility(View.GONE);
				}
			});
		}
	}
	
	/**
	 * intentExtras is dropped so a later contact-us launch gets none. The list fades out while the
	 * recognised text is handed to the field, and the persona shows SUCCESS.
	 */
	public void onVoiceRecognitionSuccess(String bestLiteral){
		intentExtras = null;
		toggleNinaProcessing(false);
		toggleSolutionsLayout(false);
		ninaView.processingComplete(bestLiteral);
		Map<String, String> parameters = new HashMap<String,String>();
		parameters.put("literal", bestLiteral);
		parameters.put("UUID", DeviceProperties.getDeviceIdentifier());
		EML.logEml("800000", "error", "warning", "Help Voice Recognition success", null, parameters);
		helpPersonaIcon.setImageLevel(EVAPersona.State.SUCCESS.ordinal());
	}

	/**
	 * The solutions list is emptied in place. The header is set directly, not through
	 * updateSolutionsListHeaderMessage, so the voice error is not spoken and titleText keeps its
	 * old value.
	 */
	public void onVoiceRecognitionFailure(ResultObject obj) {
		if (list != null) {
			list.clear();
		}
		Map<String, String> parameters = new HashMap<String,String>();
		parameters.put("UUID", DeviceProperties.getDeviceIdentifier());
		EML.logEml("800000", "error", "warning", "Help Voice Recognition failure", null, parameters);
		toggleNinaProcessing(false);
		toggleSolutionsLayout(true);
		solutionsListHeaderMessage.setText(R.string.lala_voice_error_message);
		helpPersonaIcon.setImageLevel(EVAPersona.State.FAILURE.ordinal());
	}

	/**
	 * Posts to the UI thread, so callers off the main thread can use it; it does nothing while the
	 * fragment is detached.
	 */
	public void toggeleProgressBar(final boolean isLoading)
	{
		if(getActivity() != null){
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					progressBar.setVisibility((isLoading) ? View.VISIBLE : View.GONE);
				}
			});
		}
	}

	/**
	 * When disconnected, the search and solution regions become INVISIBLE, which keeps their
	 * layout space, while the search box is GONE and the voice button is disabled at half alpha. A
	 * null view leaves everything unchanged.
	 */
	private void toggleLoading(final boolean isConnected, final View view) {
		if(getActivity() != null){
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {//      loading state
					if(view != null){
						searchLayout.setVisibility(isConnected ? View.VISIBLE : View.INVISIBLE);
						solutionsLayout.setVisibility(isConnected ? View.VISIBLE : View.INVISIBLE); 
	
						searchButton = (ImageView) view.findViewById(R.id.search);
						searchBox.setVisibility(isConnected ? View.VISIBLE : View.GONE);
						voiceButton.setEnabled(isConnected);
	
						//	            Set alpha config
						if (!isConnected) {
							voiceButton.setAlpha(.5f);
						} else {
							voiceButton.setAlpha(1f);
						}
					}
				}
			});
		}
	}

	/**
	 * While loading, the spinner replaces the search icon, the clear button is hidden and the
	 * field is disabled. When loading ends, the clear button keeps its current visibility and is
	 * not shown again.
	 */
	public void toggleNinaProcessing(final boolean loading)
	{
		if(getActivity() != null){
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ninaProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
					searchButton.setVisibility(loading ? View.GONE : View.VISIBLE);
					clearSearchButton.setVisibility(loading ? View.GONE : clearSearchButton.getVisibility());
					ninaView.setEnabled(!loading);
				}
			});
		}
	}

	/**
	 * Each view is null-checked because this can be called before onViewCreated. The text search
	 * stays available while voice input is disabled.
	 */
	public void handleEVAConnectError()
	{
		if (searchBox != null) {
			searchBox.setVisibility(View.VISIBLE);
		}
		if (voiceButton != null) {
			voiceButton.setAlpha(.5f);
			voiceButton.setEnabled(false);
		}
		if (searchLayout != null) {
			searchLayout.setVisibility(View.VISIBLE);
		}
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if (ninaProgressBar != null) {
			ninaProgressBar.setVisibility(View.GONE);
		}
		if (solutionsLayout != null) {
			solutionsLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_help, menu);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true); // lets this fragment contribute items to the options menu
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		// The contact-us menu item casts the host to HelpActivity, so this fragment must be hosted
		// by that activity class.
		if (item.getItemId() == R.id.send_email) {

			((HelpActivity) getActivity()).launchContactUs(intentExtras);

			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * In demo mode, canned responses are chosen only by the substrings "checking" and
	 * "entertainment". Outside demo mode, empty text is ignored and no spinner is shown.
	 */
	private void interpretTextInput()
	{
		if (ApplicationSession.getInstance().isDemoMode()) {
			toggleNinaProcessing(true);

			
			if (ninaView.getText().toString().contains("checking")) {
				new EVADemoUtils.GetSolutionDelayTask(helpGetSolutionsTaskFragmentsCallback, false).execute(R.raw.checktransfer);
			} else if (ninaView.getText().toString().contains("entertainment")) {
				new EVADemoUtils.GetSolutionDelayTask(helpGetSolutionsTaskFragmentsCallback, false, "acctsearch").execute(R.raw.secondaryacctpick);
			}

		} else if (delegate != null && (!TextUtils.isEmpty(ninaView.getText()))) {
			delegate.interpret(ninaView.getText().toString());
			
			toggleNinaProcessing(true);
			ClickTrail.getInstance(R.array.screenLoc, R.array.cllevel3).logClicktrail("HelpUIFragment","Enterprise","eva_userProvidedSecondaryIntentByText");
			solutionSelected=false;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			//Shortcuts
			case R.id.button_unable_to_find_activity_id:			//Contact Us
				((HelpActivity) getActivity()).launchContactUs(intentExtras);
				v.setEnabled(false);
				break;
			//**********MAIN INPUT CODE
			case R.id.search:
				// The search is logged even when interpretTextInput ignored an empty field; the
				// "value" entry is added only for non-empty text.
				interpretTextInput();
				Map<String, String> parameters = new HashMap<String,String>();
				parameters.put("UUID", DeviceProperties.getDeviceIdentifier());
				if (!TextUtils.isEmpty(ninaView.getText())) {
					parameters.put("value", ninaView.getText().toString());
				}
				EML.logEml("800000", "error", "warning", "Help Invoking Text Search", null, parameters);
				break;
			case R.id.help_frag_voice_button_id: //VR
				if (delegate != null)
				{
					delegate.playSound(R.raw.earcon);
					// The field is cleared before recognition starts, so onVoiceRecognitionSuccess
					// fills it with only the recognised literal.
					ninaView.setText("");
					delegate.startOrStopVoiceRecognition();
					ClickTrail.getInstance(R.array.screenLoc, R.array.cllevel3).logClicktrail("HelpUIFragment","Enterprise","eva_userProvidedSecondaryIntentByVoice");
					solutionSelected = false;
					parameters = new HashMap<String,String>();
					parameters.put("UUID", DeviceProperties.getDeviceIdentifier());
					EML.logEml("800000", "error", "warning", "Help Invoking Voice request", null, parameters);
				}
				break;
			case R.id.help_frag_sound_icon_id:
				parameters = new HashMap<String,String>();
				// The logged "newValue" is the inverse of the stored preference, which is the
				// value about to be written: a stored true logs "false".
				parameters.put("newValue", String.valueOf(!SharedPrefsHelper.retrieveBooleanSharedPref("evaTalkbackIsOn", true)));
				parameters.put("UUID", DeviceProperties.getDeviceIdentifier());
				EML.logEml("800000", "error", "warning", "Help toggling sound", null, parameters);
				if (SharedPrefsHelper.retrieveBooleanSharedPref("evaTalkbackIsOn", true))
				{
					SharedPrefsHelper.writeBooleanSharedPref("evaTalkbackIsOn", false);
					ClickTrail.getInstance(R.array.screenLoc, R.array.cllevel3).logClicktrail("HelpUIFragment","Enterprise","eva_userTurnedOffEvaTalkback");
					speakerIcon.setImageResource(R.drawable.eva_ial_cc_assistant_07mute__600);
					((HelpActivity) getActivity()).turnOffSound();
				}
				else
				{
					SharedPrefsHelper.writeBooleanSharedPref("evaTalkbackIsOn", true);
					ClickTrail.getInstance(R.array.screenLoc, R.array.cllevel3).logClicktrail("HelpUIFragment","Enterprise","eva_userTurnedOnEvaTalkback");
					speakerIcon.setImageResource(R.drawable.eva_ial_cc_assistant_01normal__600);
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * The image level is the enum ordinal, so the persona drawable's levels must follow the order
	 * of EVAPersona.State.
	 */
	public void updatePersonaState(final EVAPersona.State state) {
		helpPersonaIcon.setImageLevel(state.ordinal());
	}

	public void isNinaConnected(boolean isConnected, View view) {
		toggleLoading(isConnected, view);
		if(this.delegate != null){
			delegate.playSound(R.string.lala_initial_welcome);
		}
	}

	/**
	 * Sets the list to a fresh empty list so only the header shows. isErrorMessageShowing makes a
	 * restore redisplay this state through refreshSolutionsList. The error text goes through the
	 * speaking path.
	 */
	public void showErrorMessage(String errorMessage) {
		Logger.i("showing error message");
		isErrorMessageShowing = true;
		solutionsListHeaderMessage.setVisibility(View.VISIBLE);
		toggleSolutionsLayout(true);
		toggleNinaProcessing(false);

		list = new ArrayList<EVASolution>();
		adapter = new HelpAdapter(getActivity(), R.layout.list_item_help_list, list);
		listView.setAdapter(adapter);

		updateSolutionsListHeaderMessage(errorMessage,true);
	}

	/**
	 * For a QNA solution, the question text goes into the field and the header shows the answer:
	 * the text from the solution's QNA response when it has one, otherwise solutionText2. It is
	 * not spoken. The list is then emptied with a new adapter, but the list field keeps its
	 * previous contents.
	 */
	public void showQNA(EVASolution solution) {
		if(solution.getSolutionType()!=null&&solution.getSolutionType().equals("QNA")){
			ninaView.setText(solution.getSolutionText());
			updateSolutionsListHeaderMessage((solution.getUsaaQNAResponse()!=null?solution.getUsaaQNAResponse().getAns():solution.getSolutionText2()),false);
		}
		listView.setVisibility(View.VISIBLE);
		toggleSolutionsLayout(true);
		toggleNinaProcessing(false);
		changeSearchToClear();
		solutionsListHeaderMessage.setVisibility(View.VISIBLE);

		ArrayList<EVASolution> solutionsList = new ArrayList<EVASolution>();
		adapter = new HelpAdapter(getActivity(), R.layout.list_item_help_list, solutionsList);
		listView.setAdapter(adapter);
	}

	/**
	 * These overloads fill in defaults in turn: the current showingInitialIntent field, playText
	 * true, and no preset header.
	 */
	public void refreshSolutionsList(ArrayList<EVASolution> solutions, boolean defaultSolutions)
	{
		refreshSolutionsList(solutions, showingInitialIntent, defaultSolutions);
	}
	
	public void refreshSolutionsList(ArrayList<EVASolution> solutions, boolean showingIntialIntent, boolean defaultSolutions) {
		refreshSolutionsList(solutions, showingIntialIntent, true, defaultSolutions);
	}
	
	public void refreshSolutionsList(ArrayList<EVASolution> solutionsList, boolean isShowingInitialIntent, boolean playText, boolean defaultSolutions) {
		Logger.i("is showing intial intent = " + isShowingInitialIntent);
		refreshSolutionsList(solutionsList, isShowingInitialIntent, playText, defaultSolutions, null);
	}

	/**
	 * Does nothing while detached. For a non-empty list with no header given, the header comes
	 * from Utils.getMessage for the activity intent. That text is replaced when it is null or the
	 * query is secondary: by the ancient_greek_props string for default solutions, otherwise by
	 * solutions_list_title. An empty list with no header leaves headerToSet null, so the header
	 * stays visible with its previous text.
	 */
	public void refreshSolutionsList(ArrayList<EVASolution> solutions, Boolean isInitialIntent, boolean playText, boolean defaultSolutions, String headerToSet) {
		if(getActivity() != null){
			listView.setVisibility(View.VISIBLE);
			toggeleProgressBar(false);
			toggleSolutionsLayout(true);
			toggleNinaProcessing(false);
			
			solutionsListHeaderMessage.setVisibility(View.VISIBLE);
			
			// A null list is treated as empty, so the adapter and the saved state always get a
			// non-null list.
			if(solutions == null){
				solutions = new ArrayList<EVASolution>();
			}
			
			list = solutions;
			adapter = new HelpAdapter(getActivity(), R.layout.list_item_help_list, list);
			listView.setAdapter(adapter);
			
			if (solutions.size() > 0 && headerToSet == null){

				headerToSet = Utils.getMessage(getActivity(), getActivity().getIntent());
				if(headerToSet == null || !isInitialIntent){
					if(defaultSolutions){
						headerToSet = getActivity().getResources().getString(R.string.ancient_greek_props);
					} else {
						headerToSet = getActivity().getResources().getString(R.string.solutions_list_title);
					}
				}
			}
			updateSolutionsListHeaderMessage(headerToSet,playText,isInitialIntent);
			
			// On the first secondary result, the layout animates over 500 ms; after that, only the
			// search icon is swapped for the clear button. An initial-intent result resets the
			// flag so the next secondary query animates again.
			if (!isInitialIntent) {
				if(!alreadyAnimatedSecondaryTransition) {
					animateSecondaryIntentTransition(500);
				} else {
					changeSearchToClear();
				}
			} else {
				alreadyAnimatedSecondaryTransition = false;
			}
		}
	}
	
	/**
	 * Overload that speaks the prompt (playText true).
	 */
	public void refreshEnrichmentOptionsList(String ttsprompt, String promptHeader, ArrayList<EVASolution> options) {
		refreshEnrichmentOptionsList(ttsprompt, promptHeader, options,true);
	}

	/**
	 * Does nothing when options is null or empty. The prompt is spoken before the animation
	 * starts, while the list update waits for the animation to end on the first transition, so the
	 * options appear only once the layout has moved.
	 */
	public void refreshEnrichmentOptionsList(String ttsprompt, final String promptHeader, final ArrayList<EVASolution> options, boolean playText) {
		Logger.i("refreshing enrichment... text = " + promptHeader);
		if (options!=null && options.size()>0){
			toggeleProgressBar(false);
			
			
			if (ttsprompt!=null && SharedPrefsHelper.retrieveBooleanSharedPref("evaTalkbackIsOn", true) && playText) {
				NinaSoundPlayer.playSound(ttsprompt, new NinaSoundPlayer.NinaVoiceListener(){

					@Override
					public void onPlaybackStopped(String arg) {
						if(getActivity()!=null){
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									helpPersonaIcon.setImageLevel(EVAPersona.State.NORMAL.ordinal());
								}
							});
						}
					}

					@Override
					public void onPlaybackStarted(String arg) {
						if(getActivity()!=null){
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									helpPersonaIcon.setImageLevel(EVAPersona.State.SPEAKING.ordinal());
								}
							});
						}
					}
				}, "SOLUTIONS");
			}
			// Once this is false, onScrollChanged no longer keeps the search box below its
			// placeholder.
			showingInitialIntent = false;
			
		
			if(!alreadyAnimatedSecondaryTransition){
				animateSecondaryIntentTransition(500, new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
								updateEnrichmentList(promptHeader,options);
					}
				});
			} else {
				changeSearchToClear();
				updateEnrichmentList(promptHeader,options);
			}
		}
	}
	
	/**
	 * Shows the options under promptHeader without speaking it, since the prompt was already
	 * handled by the caller. The enrichment list is stored by reference.
	 */
	private void updateEnrichmentList(String promptHeader, ArrayList<EVASolution> options){
		toggleSolutionsLayout(true);
		toggeleProgressBar(false);
		
		updateSolutionsListHeaderMessage(promptHeader,false);
		
		enrichmentList = options;
		adapter = new HelpAdapter(getActivity(), R.layout.list_item_help_list, enrichmentList);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Returns the search box to translation 0 and moves the persona icon down by searchBoxHeight
	 * plus helpTextHeight. It also hides the help text at once and lifts the list by
	 * helpTextHeight. If searchBoxHeight were 48 and helpTextHeight 24, the icon would move 72 and
	 * the list −24. The listener is attached only to the icon's animation, so its end callback
	 * follows that motion.
	 */
	private void animateSecondaryIntentTransition(int animDuration, Animator.AnimatorListener listener){

		TextView helpTextView = (TextView) getView().findViewById(R.id.helpText);

		float helpTextHeight = getResources().getDimension(R.dimen.helpTextHeight);
		float searchBoxHeight = getResources().getDimension(R.dimen.searchBoxHeight) + getResources().getDimension(R.dimen.helpTextHeight);

		searchBox.animate().translationY(0f).setDuration(animDuration);
		helpPersonaIcon.animate().translationY(searchBoxHeight).setDuration(animDuration).setListener(listener);
		helpTextView.setAlpha(0f);
		listView.animate().translationY(-helpTextHeight).setDuration(animDuration);
		// The search icon is swapped for the clear button unless the user has already used the
		// clear button, and the swap marks the transition as done.
		if(!alreadyClearedSearchBox) {
			changeSearchToClear();
		}

	}
	private void animateSecondaryIntentTransition(int animDuration){
		animateSecondaryIntentTransition( animDuration, null);
	}
	
	/**
	 * Fades out the search box, help text and solution region together over 300 ms while the
	 * persona icon moves by petHeight. The listener is on the whole set, so its end callback fires
	 * after all four animations finish.
	 */
	public void animateToAccountSearch(Animator.AnimatorListener listener){
	
		TextView helpTextView = (TextView) getView().findViewById(R.id.helpText);
		
		float petHeight = getResources().getDimension(R.dimen.petHeight);
		//hide eva box and text
		//fade out lists
		AnimatorSet animationSet = new AnimatorSet();
		animationSet.addListener(listener);
		
		searchBox.setPivotY(0f);
		searchBoxPlaceholder.setPivotY(0f);
		
		animationSet.playTogether(
		        ObjectAnimator.ofFloat(searchBox, "alpha", 1f, 0f).setDuration(300)
		        ,ObjectAnimator.ofFloat(helpPersonaIcon, "translationY", petHeight).setDuration(300)
		        ,ObjectAnimator.ofFloat(helpTextView, "alpha", 1f, 0f).setDuration(300)
		        ,ObjectAnimator.ofFloat(solutionsLayout, "alpha", 1f, 0f).setDuration(300)
		        );
		animationSet.start();
		
		
	}
	
	/**
	 * Marks the transition as done and the clear button as not yet used, then shows the clear
	 * button in place of the search icon. The click listener is set again on each call.
	 */
	private void changeSearchToClear() {
		this.alreadyAnimatedSecondaryTransition = true;

		this.alreadyClearedSearchBox = false;

		searchButton.setVisibility(View.GONE);
		clearSearchButton.setVisibility(View.VISIBLE);
		clearSearchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The views are looked up again from the fragment view when tapped. The tap
				// empties the field, asks for the soft keyboard, restores the search icon and
				// records that the box was cleared.
				EVAEditText ninaText = (EVAEditText) getView().findViewById(R.id.editText);
				LinearLayout searchButton = (LinearLayout) getView().findViewById(R.id.clear_button_layout);
				ImageView search = (ImageView) getView().findViewById(R.id.search);

				ninaText.setText("");
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(ninaText, InputMethodManager.SHOW_IMPLICIT);
				searchButton.setVisibility(View.GONE);
				search.setVisibility(View.VISIBLE);
				alreadyClearedSearchBox = true;
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

		// EVASolutionDisambiguationOption objects are stored in EVASolution lists, so they must be
		// tested before the generic EVASolution branch or they would be routed by solution type
		// instead.
		if (listView.getAdapter().getItem(position) instanceof EVASolutionEnrichmentOption) {
			// Selecting an enrichment option hides the list and hands the choice to the task
			// callbacks for the next request.
			toggleSolutionsLayout(false);
			helpGetSolutionsTaskFragmentsCallback.disambiguationServiceRequestWithSelectedEnrichmentOption((EVASolutionEnrichmentOption) listView.getAdapter().getItem(position));
		} else if(listView.getAdapter().getItem(position) instanceof EVASolutionDisambiguationOption) {
			EVASolutionDisambiguationOption option = (EVASolutionDisambiguationOption)listView.getAdapter().getItem(position);
			if(delegate != null){
				delegate.handleNavigation(option.getAction().getTgtalias(),option.getAction().getParms());
			}
		} else if (listView.getAdapter().getItem(position) instanceof EVASolution) {

			EVASolution solutionItem = this.adapter.getItem(position);

			Logger.i("value of solution = " + solutionItem.getSolutionText());
			Logger.i("value of solutionID = " + solutionItem.getSolutionID());
			Logger.i("value of solutionDeepDive = " + solutionItem.getDeepDiveKey());

			ClickTrail.getInstance(R.array.screenLoc, R.array.cllevel3).logClicktrail("HelpUIFragment","Enterprise","eva_userHasSelectedSolution" + solutionItem.getSolutionID());
			Map<String, String> parameters = new HashMap<String,String>();
			if (!TextUtils.isEmpty(ninaView.getText())) {
				parameters.put("searchTerm", ninaView.getText().toString());
			}
			parameters.put("solutionSelected", solutionItem.getSolutionText());
			parameters.put("positionInList", String.valueOf(position));
			parameters.put("UUID", DeviceProperties.getDeviceIdentifier());
			EML.logEml("800000", "error", "warning", "Help Solution selected", null, parameters);
			// Marks that a solution was chosen, which suppresses the exit-without-selection event
			// in onStop.
			solutionSelected = true;

			// A null type becomes "", which matches no branch, so the tap only logs.
			String type = solutionItem.getSolutionType() == null ? "" : solutionItem.getSolutionType();

			// Only NAV is trimmed and compared ignoring case; CALL is trimmed but case-sensitive,
			// and the rest are compared exactly. For example, " nav " is treated as NAV, while "
			// QNA" matches nothing.
			if (type.trim().equalsIgnoreCase("NAV")) {

				// A NAV item with an enrichment rule goes to the enrichment list when its parms
				// carry options, or navigates to the target alias with those parms otherwise. A
				// null parms does nothing. Without a rule, the item navigates by its deep-dive
				// key.
				if (solutionItem.getEnrichmentRuleID() != null && !TextUtils.isEmpty(solutionItem.getEnrichmentRuleID())) {

					Parms parms = solutionItem.getUsaaEnrichmentResponse().getActionDict().getParms();
					if (parms!=null) {
						if(parms.getOptions()!=null){
							handleEnrichment(solutionItem);
						}else{
							delegate.handleNavigation(solutionItem.getUsaaEnrichmentResponse().getActionDict().getTgtalias(), parms);
						}
					}
				} else {
					if(delegate != null){
						delegate.handleNavigation(solutionItem.getDeepDiveKey(), null);
					}
				}
			} else if (type.trim().equals("CALL")){
				// A null solutionText2 is passed as an empty string.
				delegate.handleCallIntent(solutionItem.getSolutionText2()==null?"":solutionItem.getSolutionText2(), solutionItem.getCallIntention());
			} else if(type.equals("QNAWCM") && delegate != null){
				delegate.handleWCMNavigation(solutionItem.getSolutionText2());
			} else if (type.equals("QNA") && delegate != null) {
				delegate.handleQNA(solutionItem);
			} else if (type.equals("LAUNCH_FEEDBACK")&& delegate != null){
				delegate.handleLaunchFeedback();
			} else if (type.equals("XCHAN") && delegate != null) {
				delegate.handleXChannel(solutionItem.getSolutionText2());
			}

		}
	}
    /**
     * Builds one disambiguation option for each Options entry that has an action: mn1 becomes the
     * text, dtl1 the second text, mn2 the description, and the action's target alias the deep-dive
     * key. Entries without an action are dropped. The header is the first prompt text, and
     * playText is false, so the spoken prompt is not played. Without options, the item navigates
     * to the target alias when one exists.
     */
    private void handleEnrichment(EVASolution solutionItem) {
        Logger.i("showing enrichment...");
		if(solutionItem.getUsaaEnrichmentResponse() != null
				&& solutionItem.getUsaaEnrichmentResponse().getActionDict() != null
				&& solutionItem.getUsaaEnrichmentResponse().getActionDict().getParms() != null
				&& solutionItem.getUsaaEnrichmentResponse().getActionDict().getParms().getOptions() != null){
								Options[] opts =solutionItem.getUsaaEnrichmentResponse().getActionDict().getParms().getOptions();
								Logger.i("found options... size = " + opts.length);
								for(Options option : opts){
									Logger.i(option.getMn1() + ", " + option.getMn2() + ", " + option.getDtl1());
								}
								ArrayList<EVASolution> enrichmentOptions = new ArrayList<EVASolution>();
								for(Options account : opts){
									if(account.getAction() != null){
										EVASolutionDisambiguationOption enrichmentOption = new EVASolutionDisambiguationOption();
										enrichmentOption.setSolutionText(account.getMn1());
										enrichmentOption.setSolutionText2(account.getDtl1());
										enrichmentOption.setDescription(account.getMn2());
										enrichmentOption.setDeepDiveKey(account.getAction().getTgtalias());
										enrichmentOption.setAction(account.getAction());
										enrichmentOption.setParms(account.getOptionsParams());
										enrichmentOptions.add(enrichmentOption);
									}
								}
								// If every entry lacked an action, the list is empty and
								// refreshEnrichmentOptionsList shows nothing.
								refreshEnrichmentOptionsList(Utils.getTTSText(solutionItem.getUsaaEnrichmentResponse().getActionDict().getParms().getPrompts()), solutionItem.getUsaaEnrichmentResponse().getActionDict().getParms().getPrompts().getText()[0], enrichmentOptions,false);
		} else if(solutionItem.getUsaaEnrichmentResponse() != null
				&& solutionItem.getUsaaEnrichmentResponse().getActionDict() != null
				&& solutionItem.getUsaaEnrichmentResponse().getActionDict().getTgtalias() != null
				&& delegate != null){
			delegate.handleNavigation(solutionItem.getUsaaEnrichmentResponse().getActionDict().getTgtalias(), null);
		}
    }
	
	@Override
	public void onStop()
	{
		// The exit event is logged on every stop, and the no-selection event only while
		// solutionSelected is false.
		ClickTrail.getInstance(R.array.screenLoc, R.array.cllevel3).logClicktrail("HelpUIFragment","Enterprise","eva_userHasExitedEvaView");
		if(!solutionSelected) ClickTrail.getInstance(R.array.screenLoc, R.array.cllevel3).logClicktrail("HelpUIFragment","Enterprise","eva_userExitedWithoutSelectingSolution");
		super.onStop();
	}

	/**
	 * On the initial screen, the search box follows the scroll but never goes above the
	 * placeholder's top. With the placeholder top at 200, scrollY 50 gives Y 200 and scrollY 300
	 * gives Y 300. After a secondary query, Y simply equals scrollY.
	 */
	@Override
	public void onScrollChanged(int scrollY) {
		if(showingInitialIntent) {
			searchBox.setY(Math.max(searchBoxPlaceholder.getTop(), scrollY));
		} else {
			searchBox.setY(scrollY);
		}
	}

	/**
	 * The interface requires these touch callbacks; this screen does nothing with them.
	 */
	@Override
	public void onDownMotionEvent() {}

	@Override
	public void onUpOrCancelMotionEvent() {}
}
