/*
 * Presents a screen for starting a VoIP call: it shows the current queue wait time, lets the
 * member pick a 10-digit callback number, and offers other contact options. The screen is launched
 * either with a VoipContext extra or with legacy app id, page id and content id extras, and that
 * choice decides how wait time and routing are requested. Pressing the call button checks agent
 * status and the callback number, may show a disclosure screen, then asks the service for a
 * routing number and hands it to the call launcher in onResponse. A broadcast receiver tracks call
 * start and end so that onResume can offer a feedback survey after a finished call.
 */
package com.callenix.mobile.android.app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.app.common.dataobjects.MemberProfile;
import com.callenix.mobile.android.app.common.dataobjects.RoutingNumberDO;
import com.callenix.mobile.android.app.common.dataobjects.VoipContext;
import com.callenix.mobile.android.app.common.dataobjects.WaitTimeDO;
import com.callenix.mobile.android.app.common.voip.LinphoneLauncherActivity;
import com.callenix.mobile.android.app.common.voip.LinphoneManager;
import com.callenix.mobile.android.app.common.voip.LinphoneService;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.appStatus.AppProperties;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.pilot.PilotConfigurationManager;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

import java.util.Random;

import org.linphone.core.LinphoneCore;

/**
 * Acts as the delegate for both the wait-time lookup (updateWaitTime, errorRetrievingWaitTime) and
 * the asynchronous routing-number request (onResponse, onErrorResponse), so the results of both
 * come back through this activity.
 */
public class ContactUSAAActivity extends BaseActivity implements GetWaitTime.WaitTimeServiceDelegate,
	IClientServicesDelegate {

	/**
	 * Request codes for startActivityForResult; onActivityResult matches these same values to tell
	 * the callback-number chooser apart from the disclosure screen.
	 */
	public enum RequestType {
		SELECT_CALLBACK_NUMBER(1),
		SHOW_DISCLOSURES(2);

		private int requestCode;

		private RequestType(int code)
		{
			requestCode = code;
		}

		public int getRequestCode() {
			return requestCode;
		}
	}

	/**
	 * Outcome of the latest wait-time lookup; the call button and the wait-time icon both branch
	 * on it to decide what to show.
	 */
	public enum WaitTimeAgentStatusTypes {
		UNKNOWN,
		SUCCESSFUL,
		HARD_CLOSE,
		SOFT_CLOSE,
		NOT_UNDERSTOOD
	}

	/**
	 * Legacy launch parameters, filled by formatParameters only when no VoipContext was passed,
	 * and sent with the wait-time and version 1 routing requests.
	 */
	private String appId = "";
	private String pageId = "";
	private String contentId = "";
	private String message = "";
	/**
	 * Set to true in retrieveRoutingNumber and cleared by onResponse and onErrorResponse, so taps
	 * on the call button are ignored while a routing request is pending.
	 */
	private boolean callConnectionInProgress = false;

	protected ClickTrail clickTrail;

	// UI Elements
	private Button callUSAA;
	private Button callMeBack;
	private TextView actualWaitTime;
	private TextView staticLabel;
	private TextView calculating;
	private ImageView currentWaitTimeIcon;
	/**
	 * Registered in onCreate and unregistered in onDestroy; it sets the two survey flags below
	 * when a call starts or ends.
	 */
	private BroadcastReceiver receiver;

	// Data elements
	private boolean isWaitTimeEnabled;
	/**
	 * Filled only from the VoipContext launch path; if it stays empty, showDisclosure skips the
	 * disclosure screen.
	 */
	private String disclosureBody = "";
	private boolean isCallMeBackEnabled = false;
	private MemberProfile profile;
	private TextView callBackPhoneNumber;
	private boolean isTablet;

	/**
	 * Reset to UNKNOWN at the start of every wait-time query, so until a result arrives the call
	 * button takes its default branch.
	 */
	private WaitTimeAgentStatusTypes waitTimeAgentStatus = WaitTimeAgentStatusTypes.UNKNOWN;
	private VoipContext voipContext;
	/**
	 * Both flags must be true for the delayed check in onResume to offer the survey; a new call
	 * start clears the ended flag.
	 */
	private boolean showSurveyOnNextOpen_CallStarted = false; // defaults to false whenever the activity is created
	private boolean showSurveyOnNextOpen_CallEnded = false;
	public Boolean shouldPopOpinionLabSurvey; // needs to be a "Boolean" instead of "boolean" so we can check for null 
	/**
	 * Mirrors the shared preference "voip_call_status", which is read just before the survey
	 * decision and written back to false once the member answers.
	 */
	private boolean voipCallInitiated = false;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown for this screen.
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_usaa_layout);
		// Chooses between the tablet and phone wording in prepBundleForHardClose.
		isTablet = getActivity().getResources().getBoolean(R.bool.isTablet);

		// Handle receiver
		IntentFilter filter = new IntentFilter();
		filter.addAction("VoIP_Call_Started");
		filter.addAction("VoIP_Call_Ended");

		// Dispatches on the broadcast action name, so only the two actions added to the filter
		// above change the survey flags.
		receiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				if (ContactUSAAActivity.this != null) {
					if (intent.getAction().equalsIgnoreCase("VoIP_Call_Started")) {
						ContactUSAAActivity.this.setShowSurveyOnNextOpen_CallStarted();
					} else if (intent.getAction().equalsIgnoreCase("VoIP_Call_Ended")) {
						ContactUSAAActivity.this.setShowSurveyOnNextOpen_CallEnded();
					}
				}
			}
		};

		// Registered here and unregistered in onDestroy. Both must stay paired to this lifecycle.
		// Where the system allows it, only the app itself may send the call's start and end.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}

		clickTrail = ClickTrail
			.getInstance(R.string.STR_PAGE_ID_CONTACT_US_WAYS_TO_REACH_US, R.string.STR_MODULE_ID_EVA);

		// Logged before the call back number handling happens
		clickTrail.logClicktrail("voip_decisionPresented");

		// The extras decide the launch mode: a VoipContext under its key selects the intent-based
		// path, otherwise the legacy appid, pageid, usermessage and contentid strings are used.
		Bundle bundle = this.getIntent().getExtras();
		profile = bundle.getParcelable("member_profile");
		voipContext = (VoipContext) bundle.getSerializable("com.callenix.mobile.android.app.voipContext");

		// Legacy path: wait time and disclosure come from client configuration plus the MSR intent
		// properties for the given app and page ids.
		if (voipContext == null) { //assume this is one of the legacy signature intent calls that uses app id / page id to make the Eva call
			this.formatParameters(bundle.getString("appid"),
				bundle.getString("pageid"), bundle.getString("usermessage"),
				bundle.getString("contentid"));

			isWaitTimeEnabled = this.isWaitTimeEnabled();
			if (this.isDisclosureEnabled())
			{
			}
		} else {
			// Intent path: the flags, the title message and the disclosure text all come from the
			// VoipContext object.
			isWaitTimeEnabled = voipContext.isWaitTimeEnabled();
			isCallMeBackEnabled = voipContext.isCallBackNumberEnabled();
			message = voipContext.getEvaMessage();
			if (voipContext.isDisclosureEnabled() == true) {
				disclosureBody = voipContext.getWcmDisclosureText();
			}
		}
		isCallMeBackEnabled = false; // there is no way to make a call back
		staticLabel = (TextView) this.findViewById(R.id.ContactUsAAContentDescriptionWaitDescription);
		calculating = (TextView) this.findViewById(R.id.ContactUsAAContentDescriptionCalculating);
		actualWaitTime = (TextView) this.findViewById(R.id.ContactUsAAContentDescriptionWaitTime);
		callMeBack = (Button) this.findViewById(R.id.ContactUsAAContentReturnMyCallButton);
		callUSAA = (Button) this.findViewById(R.id.ContactUsAAContentCallUSAAButton);
		currentWaitTimeIcon = (ImageView) this.findViewById(R.id.ContactUsAAContentCurrentWaitTimeIcon);
		callBackPhoneNumber = (TextView) this.findViewById(R.id.ContactUsAAPhoneCallBackNumber);
		// Restores the number saved by onActivityResult; an empty saved value leaves the layout's
		// default text in place.
		String defaultCallBackNumber = SharedPrefsHelper.retrieveStringSharedPref("callback", "default_Callback_Number",
			true, "");
		if ((null != defaultCallBackNumber) && (!defaultCallBackNumber.isEmpty()))
		{
			callBackPhoneNumber.setText(ContactUsVoIPUtilities.formatPhoneNumberIfPossible(defaultCallBackNumber));
		}

		TextView textView = (TextView) this.findViewById(R.id.contactUsAaCallTitle);
		textView.setText(message);

		// The handler only acts when isCallMeBackEnabled is true, and onCreate sets that field to
		// false just above.
		callMeBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCallMeBackEnabled == true) {
					// there is no way of doing this; this button should be hidden
				}
			}
		});

		// Maps the last wait-time status to an explanation; UNKNOWN and SUCCESSFUL fall into the
		// default message.
		currentWaitTimeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				switch (ContactUSAAActivity.this.waitTimeAgentStatus) {
					case HARD_CLOSE:
						bundle.putString("VoIP_Message_Details",
							getString(R.string.offHoursSubTitle) + "\n\n" +
								getString(R.string.offHoursBodyTitle));
						break;
					case NOT_UNDERSTOOD:
						bundle.putString("VoIP_Message_Details",
							getString(R.string.notUnderstoodBodyTitle));
						break;
					case SOFT_CLOSE:
						bundle.putString("VoIP_Message_Details",
							getString(R.string.agentsUnavailableBodyTitle));
						break;
					default:
						bundle.putString("VoIP_Message_Details",
							getString(R.string.contactAAUnavailablePopup));
				}

				ContactUSAAActivity.this.showInfoMessage(bundle);
			}
		});

		// Opens the web contact page chosen by the member's logged-on state.
		Button otherContactOptionsView = (Button) this.findViewById(R.id.contactAAeditLogin);
		otherContactOptionsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				redirectToOtherContactOptions();
			}
		});

		ImageView waitTimePopupCloseButton = (ImageView) this.findViewById(R.id.popup_close);
		waitTimePopupCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("VoIP_Message_Details",
					getString(R.string.wait_time_popup_text));
				ContactUSAAActivity.this.showInfoMessage(bundle);
			}
		});

		// Opens the chooser with connectCallOnReturn false, so picking a number only updates the
		// displayed number and does not start a call.
		ImageView callBackPencilIcon = (ImageView) this.findViewById(R.id.ContactUsAAContentEditCallNumber);
		callBackPencilIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickTrail.logClicktrail("voip_SelectACallBackNumber");
				ContactUSAAActivity.this.showChooseCallbackNumber(false);
			}
		});

		Button cancelButton = (Button) this.findViewById(R.id.ContactUsAAButtonCancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContactUSAAActivity.this.finish();
			}
		});

		// create call back listener
		callUSAA.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Closed states only explain why no call is possible; any other status, including
				// UNKNOWN, goes on to try to place the call.
				switch (ContactUSAAActivity.this.waitTimeAgentStatus)
				{
					case HARD_CLOSE:
						ContactUSAAActivity.this.showInfoMessage(ContactUSAAActivity.this.prepBundleForHardClose(ContactUSAAActivity.this.isTablet));
						break;
					case SOFT_CLOSE:
						ContactUSAAActivity.this.showInfoMessage(ContactUSAAActivity.this.prepBundleForSoftClose());
						break;
					default:
						// Skips the whole flow if a VoIP call is already active or a routing
						// request is still pending.
						if (!ContactUSAAActivity.this.isActiveCall() && (ContactUSAAActivity.this.callConnectionInProgress == false)) {
							clickTrail.logClicktrail("voip_callMsrSelected");
							// Keeps only the digits of the displayed number, so "(210) 555-0100"
							// becomes "2105550100", which has the 10 digits needed to continue.
							String callbackNumber = callBackPhoneNumber.getText().toString().replaceAll("[^0-9]", "");
							// Any other length, such as the placeholder text with no digits, sends
							// the member to the chooser with connectCallOnReturn true, so the call
							// continues in onActivityResult.
							if (callbackNumber.length() != 10) {
								clickTrail.logClicktrail("voip_callMsrSelected_ShowingCallBackNumbers");
								ContactUSAAActivity.this.showChooseCallbackNumber(true);
								return;
							}

							// When a disclosure screen is started, the routing request waits for
							// its result in onActivityResult instead of being sent here.
							if (!ContactUSAAActivity.this.showDisclosure(callbackNumber))
							{
								ContactUSAAActivity.this.retrieveRoutingNumber(callbackNumber);
							}
						}
						break;
				}
			}
		});

		// Builds the two-line button labels once, after the buttons have been looked up above.
		this.formatButtonText();
		this.callConnectionInProgress = false;
	}

	/**
	 * Logged-off members get the public contact page and a click-trail entry; logged-on members
	 * get the member contact page.
	 */
	private void redirectToOtherContactOptions() {
		final Intent viewOtherContactsIntent = new Intent(ContactUSAAActivity.this, WebActivity.class);
		if (!AuthenticationManager.getInstance().shouldShowLoggedOnUI()) {
			viewOtherContactsIntent
				.putExtra(
					"Url",
					"/inet/ent_contactus/CpLevelZeroContactUs?channel=mobileMember&ContactUsPageId=PublicMobileContactUs");
					clickTrail.logClicktrail("voip_viewOtheContacts");
		} else {
			viewOtherContactsIntent
				.putExtra(
					"Url",
					"/inet/ent_contactus/CpContactUs?channel=mobileMember&ContactUsPageId=MobileContactUs");
		}
		startActivity(viewOtherContactsIntent);
	}

	/**
	 * Runs on every onResume, so returning to this screen refreshes the wait time; results arrive
	 * in updateWaitTime or errorRetrievingWaitTime.
	 */
	private void queryAndUpdateDisplayedCallQueueWaitTime() {
		waitTimeAgentStatus = WaitTimeAgentStatusTypes.UNKNOWN;
		// When wait time is disabled, every wait-time view is hidden and the status stays UNKNOWN.
		if (isWaitTimeEnabled) {
			this.showCalculatingAndHideWaitTime();
			final GetWaitTime waitTime = new GetWaitTime(this);
			// Uses the same launch-mode split as onCreate: legacy ids when there is no
			// VoipContext, otherwise the member intent.
			if (voipContext == null)
			{
				waitTime.getWaitTime(appId, pageId, contentId);
			} else {
				waitTime.getWaitTime(voipContext.getMemberIntent());
			}
		} else {
			clickTrail.logClicktrail("voip_waitTime: hardClose");
			hideCalculatingAndHideWaitTime();
		}
	}


	/**
	 * The survey is offered only when three things hold: the feedback flag from configuration, a
	 * recorded call in shared preferences, and a random draw under the configured percentage.
	 */
	private void showSurveyPopupIfAppropriate() {
		if (shouldPopOpinionLabSurvey == null) {
			shouldPopOpinionLabSurvey = ClientConfigurationManager.getInstance().getBooleanProperty("VOIP", "isFeedbackEnabled", false);
		}
		boolean shouldSurveyTake = false; // randomly decide if the survey should take, based on a CCM percentage
		if ((this == null) || (shouldPopOpinionLabSurvey == null)) {
			return;
		}
		// The percentage is read as a string with "10" as its default, so it is parsed below.
		String surveyCCMPercentage = ClientConfigurationManager.getInstance().getProperty("VOIP", "opinionLabSurveyPercentage", "10");
		// nextInt(100) returns 0 to 99, so with the value "10" the draws 0 through 9 pass, which
		// is 10 of the 100 outcomes.
		int randNum = new Random().nextInt(100);
		// Fall back to the default percentage if the configured value is not a number
		try {
			if (randNum < (Integer.parseInt(surveyCCMPercentage))) {
				shouldSurveyTake = true;
			}
		} catch (NumberFormatException e) {
			// Default is 10 percent
			if (randNum < (Integer.parseInt("10"))) {
				shouldSurveyTake = true;
			}
		}

		// The stored call status must be true, so the popup appears only when a call was recorded
		// in preferences.
		voipCallInitiated = SharedPrefsHelper.retrieveBooleanSharedPref("voip_call_status", Boolean.valueOf(false));

		// Check CCM Flag, call status and random percentage to determine if we should display a popup
		if (shouldPopOpinionLabSurvey && voipCallInitiated && shouldSurveyTake) {
			// Not cancelable, so the member must pick one button; both buttons clear the stored
			// call status.
			new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK)
				.setMessage(getString(R.string.opinionLabSurveyPrompt))
				.setCancelable(false)
				.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						voipCallInitiated = false;
						shouldPopOpinionLabSurvey = null; // turn this off, so we won't ask again in this app session
						SharedPrefsHelper.writeBooleanSharedPref("voip_call_status", false);

						// Joins the app version, the maker and model with spaces turned into
						// underscores, and the OS release with "|"; a maker "A B" and model "C"
						// give "A_B_C".
						String custom_var = AppProperties.getAppVersion() + "|"
							+ (Build.MANUFACTURER + "_" + Build.MODEL).replaceAll(" ", "_")
							+ "|" + Build.VERSION.RELEASE;
						// Starts the activity from the application context with
						// FLAG_ACTIVITY_NEW_TASK, which a non-activity context requires.
						Intent i = new Intent(BaseApplicationSession.getInstance().getApplicationContext(),
								WebActivity.class);
						i.putExtra("RawUrl", "https://secure.opinionlab.com/ccc01/o.asp?id=OPINIONLAB_SURVEY_ID" + "&custom_var=" + custom_var);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						BaseApplicationSession.getInstance().startActivity(i);
					}
				})
				.setNegativeButton("No, Thanks", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						voipCallInitiated = false;
						shouldPopOpinionLabSurvey = null; //turn this off, so we won't ask again in this app session
						SharedPrefsHelper.writeBooleanSharedPref("voip_call_status", false);
					}
				})
				.show();

		} // end of if statement that determines whether "the survey" should take or not

	}


	/**
	 * The wait time is queried again here, so it is current every time the screen comes back to
	 * the foreground.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		this.queryAndUpdateDisplayedCallQueueWaitTime();

		// Make sure the survey only takes after EVA call END not begin
		// Checked after a short delay
		Handler handler = new Handler();
		// After 500 ms the flags are checked; both are cleared before the survey check, so one
		// start and end pair leads to at most one survey attempt.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (showSurveyOnNextOpen_CallStarted == true && showSurveyOnNextOpen_CallEnded == true) {
					showSurveyOnNextOpen_CallStarted = false;
					showSurveyOnNextOpen_CallEnded = false;
					showSurveyPopupIfAppropriate();
				}
			}
		}, 500);

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in onCreate; if it were skipped, the receiver would outlive
		// the activity.
		unregisterReceiver(receiver);
	}

	// Used to determine if a call just started, so on the next onResume of this activity we will see if it ended
	public void setShowSurveyOnNextOpen_CallStarted() {
		showSurveyOnNextOpen_CallStarted = true;
		showSurveyOnNextOpen_CallEnded = false; // just in case someone dislodged a showSurveyOnNextOpen_CallEnded without a CallStarted. 
	}

	/**
	 * This only marks the end; onResume checks it together with the start flag.
	 */
	public void setShowSurveyOnNextOpen_CallEnded() {
		showSurveyOnNextOpen_CallEnded = true;
	}

	/**
	 * Shows any message through ContactUsInfoDisplayActivity, which receives the title, details
	 * and error flag from the bundle.
	 */
	private void showInfoMessage(Bundle bundle)
	{
		startActivity(new Intent(getApplicationContext(), ContactUsInfoDisplayActivity.class).putExtras(bundle));
	}

	/**
	 * The chooser returns a result under SELECT_CALLBACK_NUMBER and gets connectCallOnReturn back,
	 * so onActivityResult knows whether to go on with the call.
	 */
	private void showChooseCallbackNumber(boolean connectCallOnReturn)
	{
		Intent intent = new Intent(getBaseContext(), ChooseCallbackNumberActivity.class);
		intent.putExtra("previouslySelectedCallbackNumber", callBackPhoneNumber.getText());
		intent.putExtra("connectCallOnReturn", connectCallOnReturn);

		Bundle arguments = this.getIntent().getExtras();
		// Forwards every extra this activity was launched with, such as the member profile, in
		// addition to the two values set above.
		intent.putExtras(arguments);

		startActivityForResult(intent, RequestType.SELECT_CALLBACK_NUMBER.getRequestCode());
	}

	/**
	 * Returns true only when the pilot flag is on and disclosure text exists; the caller then
	 * waits for SHOW_DISCLOSURES instead of requesting routing itself.
	 */
	private boolean showDisclosure(String callbackNumber)
	{
		boolean disclosureDisplayed = false;
		if (PilotConfigurationManager.getInstance().isInPilot("EX_AUTH_REGZ_NATIVE_ANDROID") &&
			(disclosureBody != null) && !disclosureBody.isEmpty())
		{
			Intent intent = new Intent(getBaseContext(), ContactUsDisclosureActivity.class);
			intent.putExtra("newlySelectedCallbackNumber", callbackNumber);
			intent.putExtra("disclaimerBodyText", disclosureBody);
			startActivityForResult(intent, RequestType.SHOW_DISCLOSURES.getRequestCode());
			disclosureDisplayed = true;
		}

		return disclosureDisplayed;
	}

	/**
	 * Returns false if starting the launcher throws; in that case it has already shown the failure
	 * message, and onResponse uses the result to avoid showing a second one.
	 */
	private boolean startCall(String sipRoutingNumber) {
		boolean wasCallStarted = false;
		try {
			Intent intent = new Intent(getActivity(), LinphoneLauncherActivity.class);
			intent.putExtra("routingnumber", sipRoutingNumber);
			intent.putExtra("MEMBER_PROFILE_EXTRAS_KEY", profile);
			startActivity(intent);
			wasCallStarted = true;
		} catch (Exception e) {
			Bundle bundle = new Bundle();
			bundle.putString("VoIP_Message_Details",
				getString(R.string.packageNameFailed));
			this.showInfoMessage(bundle);
		}

		return wasCallStarted;
	}

	/**
	 * A chosen number is saved and shown; the routing request follows only when the chooser was
	 * opened by the call button and no disclosure screen takes over.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == RequestType.SELECT_CALLBACK_NUMBER.getRequestCode())
		{
			if (resultCode == Activity.RESULT_OK)
			{
				// A null extra shows the placeholder text and leaves the saved preference
				// unchanged.
				String selectedCallbackNumber = data.getStringExtra("newlySelectedCallbackNumber");
				if (null == selectedCallbackNumber)
				{
					callBackPhoneNumber.setText(getResources().getString(R.string.voipCallBackNumber));
				}
				else
				{
					// The value is saved even when empty, so clearing the number also clears the
					// default restored in onCreate.
					SharedPrefsHelper.writeStringSharedPref("callback", "default_Callback_Number",
						selectedCallbackNumber);
					if (selectedCallbackNumber.isEmpty())
					{
						callBackPhoneNumber.setText(getResources().getString(R.string.voipCallBackNumber));
					}
					else
					{
						callBackPhoneNumber.setText(selectedCallbackNumber);
						// True only when the chooser was opened from the call button with a number
						// that was not 10 digits.
						boolean connectCallOnReturn = data.getBooleanExtra("connectCallOnReturn", false);

						if (connectCallOnReturn && !showDisclosure(selectedCallbackNumber))
						{
							// Non-digits are removed here as in the call button path, so a
							// formatted number still becomes 10 plain digits.
							this.retrieveRoutingNumber(selectedCallbackNumber.replaceAll("[^0-9]", ""));
						}
					}
				}
			}
		}
		else if (requestCode == RequestType.SHOW_DISCLOSURES.getRequestCode())
		{
			if (resultCode == Activity.RESULT_OK)
			{
				// The disclosure screen returns the callback number it was given, and it is
				// stripped to digits before routing.
				this.retrieveRoutingNumber(data.getStringExtra("newlySelectedCallbackNumber").replaceAll("[^0-9]", ""));
			}
			else if (null != data && data.getBooleanExtra("showOtherContactOptions", false))
			{
				this.redirectToOtherContactOptions();
			}
		}
	}

	/**
	 * The purpose is to format the button text with Html, this function uses data in the resource string file as
	 * a format that that's both the button text and subtext appears on each button.
	 */
	private final void formatButtonText() {
		String text = getResources().getString(R.string.VoIPCallButtonText) + "<br /><small><small>"
			+ getResources().getString(R.string.VoIPCallButtonSubText) + "</small></small>";
		// Html.fromHtml turns the br and small tags into a line break and smaller text, so the
		// sub-text shows as a second, smaller line.
		callUSAA.setText(Html.fromHtml(text), TextView.BufferType.NORMAL);

		text = getResources().getString(R.string.VoIPCallMeBackButtonText) + "<br /><small><small>"
			+ getResources().getString(R.string.VoIPCallMeBackButtonSubText) + "</small></small>";
		callMeBack.setText(Html.fromHtml(text), TextView.BufferType.NORMAL);
	}

	/**
	 * Checks the client configuration and the MSR intent properties for the appId and pageId passed to this
	 * activity.
	 *
	 * @return false if wait time is disabled in the client configuration or the check fails, otherwise the wait
	 *         time flag for the appId and pageId.
	 */

	private final boolean isWaitTimeEnabled()
	{
		boolean allowed = false;
		try {
			// A missing configuration value defaults to "YES", and the comparison ignores case, so
			// only an explicit other value turns the check off.
			if (ClientConfigurationManager.getInstance()
				.getProperty("VOIP", "isWaitTimeEnabled", "YES")
				.equalsIgnoreCase("YES")) {
				// Any exception while loading or reading the properties falls into the catch and
				// gives false.
				MSRIntentProperties properties = new MSRIntentProperties(getAssets());
				allowed = properties.getWaitTimeFlag(this.appId, this.pageId);
			}
		} catch (Exception e) {
			allowed = false;
		}
		return allowed;
	}

	/**
	 * Checks the client configuration and the MSR intent properties for the appId and pageId passed to this
	 * activity.
	 *
	 * @return false if Disclosure is disabled in the client configuration or the check fails, otherwise the
	 *         disclosure flag for the appId and pageId.
	 */

	private final boolean isDisclosureEnabled() {
		boolean allowed = false;

		try {
			// Same pattern as isWaitTimeEnabled, but reads the disclosure flag from the MSR intent
			// properties.
			if (ClientConfigurationManager.getInstance()
				.getProperty("VOIP", "isDisclosureEnabled", "YES")
				.equalsIgnoreCase("YES")) {
				MSRIntentProperties properties = new MSRIntentProperties(getAssets());
				allowed = properties.getDisclosureFlag(this.appId, this.pageId);
			}
		} catch (Exception e) {
			allowed = false;
		}
		return allowed;
	}

	/**
	 * Turns the routing-number response into a call or a message; the pending flag is cleared at
	 * the end on every path, including exceptions.
	 */
	@Override
	public void onResponse(USAAServiceRequest request, USAAServiceResponse response)
	{
		Bundle bundle = new Bundle();
		boolean displayStseInfo = false;

		RoutingNumberDO routingNumberResults = new RoutingNumberDO();
		try
		{
			// A non-zero return code skips the agent status check and shows the not-understood
			// message.
			int returnCode = response.getReturnCode();

			if (returnCode == 0)
			{
				// Attempt to retrieve response
				routingNumberResults = (RoutingNumberDO) response.getResponseObject();
				// The status arrives as a string; a non-numeric value throws here and is caught
				// below as not understood.
				int agentStatusCode = Integer.parseInt(routingNumberResults.getAgentStatusCode());
				switch (agentStatusCode)
				{
					case 1:
						clickTrail.logClicktrail("voip_agentAvailableProceedToInCall");
						String sipRoutingNumber = routingNumberResults.getTranslationRouteNumber();
						// Agents are available but no routing number came back, so the no-service
						// message is shown instead of a call.
						if ((null == sipRoutingNumber) ||
							sipRoutingNumber.length() == 0)
						{
							displayStseInfo = true;
							bundle = this.prepBundleForNoSipNumAvailable();
						}
						else
						{
							// If a call is already active, no new call is started and the info
							// screen is shown with the bundle as it stands, which has no entries
							// set on this branch.
							displayStseInfo = this.isActiveCall() ? true : !this.startCall(sipRoutingNumber);
						}
						break;
					case 0:
						clickTrail.logClicktrail("voip_hardCloseOffHour");
						bundle = this.prepBundleForHardClose(this.isTablet);
						displayStseInfo = true;
						break;
					case 2:
						clickTrail.logClicktrail("voip_softCloseAgentNotAvailable");
						bundle = this.prepBundleForSoftClose();
						displayStseInfo = true;
						break;
					// Other status codes also show the info screen with the bundle as it stands,
					// which has no entries set on this branch.
					default:
						displayStseInfo = true;
						break;
				}	
			}
			else
			{
				displayStseInfo = true;
				bundle = this.prepBundleForNotUnderstood();
			}
		} catch (Exception e) {
			displayStseInfo = true; // if we have a major error we are not sure what to do, so tell the member
			bundle = this.prepBundleForNotUnderstood();
		}

		// Only paths that did not start a call set this flag to true.
		if (displayStseInfo == true)
		{
			this.showInfoMessage(bundle);
		}
		this.callConnectionInProgress = false;
	}

	/**
	 * Builds the off-hours message, using the tablet or the phone text.
	 *
	 * @param isTablet whether the tablet text is used
	 */
	public Bundle prepBundleForHardClose(boolean isTablet)
	{
		Bundle bundle = new Bundle();
		// Both layouts use the same title and error flag; only the details text differs between
		// tablet and phone.
		if (isTablet)
		{
			//tablet
			bundle.putString("VoIP_Message_Title", this.getString(
				R.string.offHoursCenterTitle));
			bundle.putString("VoIP_Message_Details", this.getString(
				R.string.offHoursCenterBodyTitle));
			bundle.putBoolean("VoIP_Message_isError", true);
		}
		else
		{
			//phone
			bundle.putString("VoIP_Message_Title", this.getString(
				R.string.offHoursCenterTitle));
			bundle.putString("VoIP_Message_Details",
				this.getString(R.string.offHoursMobileTitle));
			bundle.putBoolean("VoIP_Message_isError", true);
		}

		return bundle;
	}

	/**
	 * Used both for the agent status 2 response and for a call button tap while the wait-time
	 * status is SOFT_CLOSE.
	 */
	public Bundle prepBundleForSoftClose() {
		Bundle bundle = new Bundle();
		bundle.putString("VoIP_Message_Title", getString(R.string.agentsUnavailableTitle));
		bundle.putString("VoIP_Message_Details", getString(R.string.agentsUnavailableBodyTitle));
		bundle.putBoolean("VoIP_Message_isError",true);

		return bundle;
	}

	/**
	 * Same title, details and error flag as the bundle built in onErrorResponse.
	 */
	public Bundle prepBundleForNotUnderstood() {
		Bundle bundle = new Bundle();
		bundle.putString("VoIP_Message_Title", getString(R.string.notUnderstoodTitle));
		bundle.putString("VoIP_Message_Details",
			getString(R.string.packageNameFailed));
		bundle.putBoolean("VoIP_Message_isError",true);

		return bundle;
	}

	/**
	 * Shown when agents are available but the response had a null or empty routing number.
	 */
	public Bundle prepBundleForNoSipNumAvailable() {
		Bundle bundle = new Bundle();
		bundle.putString("VoIP_Message_Title", 
			getString(R.string.phoneServiceUnavailableTitle));
		bundle.putString("VoIP_Message_Details", getString(R.string.phoneServiceUnavailableBodyTitle));
		bundle.putBoolean("VoIP_Message_isError",true);

		return bundle;

	}

	/**
	 * Marks a request as pending before it is sent; the split follows the launch mode, with
	 * version 1 for legacy ids and version 2 for the VoipContext member intent.
	 */
	public void retrieveRoutingNumber(String tenDigitCallbackNumber) {
		this.callConnectionInProgress = true;

		if (voipContext == null) {
			this.retrieveRoutingNumberByAppIdPageId(tenDigitCallbackNumber);
		} else {
			this.retrieveRoutingNumberByIntent(tenDigitCallbackNumber);
		}
	}

	/**
	 * Sends the legacy app, page and content ids with the callback number under operation version
	 * 1.
	 */
	@Deprecated
	private void retrieveRoutingNumberByAppIdPageId(String tenDigitCallbackNumber)
	{
		USAAServiceRequest request = new USAAServiceRequest();
		request.setServiceURL("/inet/ent_memberassistance/MemberAssistanceServiceAdapter");
		request.setOperationName("getTranslationRoutingNumber");
		request.setOperationVersion("1");
		request.setRequestParameter("appId", this.appId);
		request.setRequestParameter("pageId", this.pageId);
		request.setRequestParameter("contentId", this.contentId);
		request.setRequestParameter("callBackPhoneNumber", tenDigitCallbackNumber);
		request.setResponseObjectType(RoutingNumberDO.class);
		// Runs asynchronously with this activity as delegate, so the result comes back in
		// onResponse or onErrorResponse.
		ClientServicesInvoker.getInstance().processRequestAsynchronously(request, this);

	}

	/**
	 * Sends the member intent from the VoipContext with the callback number under operation
	 * version 2; it is reached only when voipContext is not null.
	 */
	private void retrieveRoutingNumberByIntent(String tenDigitCallbackNumber) {
		USAAServiceRequest request = new USAAServiceRequest();
		request.setServiceURL("/inet/ent_memberassistance/MemberAssistanceServiceAdapter");
		request.setOperationName("getTranslationRoutingNumber");
		request.setOperationVersion("2");
		request.setRequestParameter("intent", voipContext.getMemberIntent());
		request.setRequestParameter("callBackPhoneNumber", tenDigitCallbackNumber);
		request.setResponseObjectType(RoutingNumberDO.class);
		ClientServicesInvoker.getInstance().processRequestAsynchronously(request, this);
	}

	/**
	 * The in-call state is read only after LinphoneService reports ready; otherwise the method
	 * reports no active call.
	 */
	private boolean isActiveCall() {
		boolean activeCall = false;
		if (LinphoneService.isReady()) {
			LinphoneCore lc = LinphoneManager.getLc();
			if (lc.isIncall()) {
				activeCall = true;
			}
		}
		return activeCall;
	}

	/**
	 * Null or empty values are kept as they are, and every other value is trimmed, so " 123 "
	 * becomes "123".
	 */
	private void formatParameters(String appid, String pageid, String userMessage, String contentid) {
		appId = TextUtils.isEmpty(appid) ? appid : appid.trim();
		pageId = TextUtils.isEmpty(pageid) ? pageid : pageid.trim();
		message = TextUtils.isEmpty(userMessage) ? userMessage : userMessage.trim();
		contentId = TextUtils.isEmpty(contentid) ? contentid : contentid.trim();

	}

	/**
	 * At the end of the WaitTime call, this method is then used to update the Wait Time display based on the results
	 */
	@Override
	public void updateWaitTime(WaitTimeDO waitTime) {

		// A null result or a null status code both lead to the unavailable display.
		String agentStatusCode = null == waitTime ? null : waitTime.getAgentStatusCode();

		if (null != agentStatusCode) {
			int waitTimeResult = waitTime.getWaitTime();

			// Status "0" marks hard close: a cross icon and no-wait-time text, with the static
			// label hidden.
			if (agentStatusCode.contentEquals("0")) {
				this.waitTimeAgentStatus = WaitTimeAgentStatusTypes.HARD_CLOSE;
				clickTrail.logClicktrail("voip_waitTime: hardClose");

				actualWaitTime.setTextColor(this.getResources().getColor(R.color.yellowOrange));
				currentWaitTimeIcon.setImageResource(R.drawable.usaa_ic_voip_cross);

				actualWaitTime.setText(R.string.noWaitTime);
				this.showWaitTimeAndHideCalculating(false);

			} else if (agentStatusCode.contentEquals("1")) {
				this.waitTimeAgentStatus = WaitTimeAgentStatusTypes.SUCCESSFUL;
				clickTrail.logClicktrail("voip_waitTime: " + waitTimeResult);

				// Values up to 300 get the check icon; up to 120 shows the few-minutes text, so 90
				// shows that text and 200 shows "3 Minutes".
				if (waitTimeResult <= 300) {
					actualWaitTime.setTextColor(this.getResources().getColor(R.color.voipActionBarColor));
					currentWaitTimeIcon.setImageResource(R.drawable.usaa_ic_voip_check);
					if (waitTimeResult <= 120) {
						actualWaitTime.setText(R.string.fewMinites);
					}
					else {
						// Integer division drops the remainder, so 299 shows "4 Minutes".
						actualWaitTime.setText((waitTimeResult / 60)
							+ " Minutes");
					}
				}
				else {
					actualWaitTime.setTextColor(this.getResources().getColor(R.color.yellowOrange));
					currentWaitTimeIcon.setImageResource(R.drawable.usaa_ic_voip_cross);
					// Above 300 the cross icon is used; 1800 shows "30 Minutes", and anything over
					// 3600 shows the more-than-an-hour text.
					if (waitTimeResult <= 3600) {
						actualWaitTime.setText((waitTimeResult / 60) + " Minutes");
					}
					else {
						actualWaitTime.setText(R.string.moreThanAnHour);
						if (isCallMeBackEnabled == true) {
							this.callMeBack.setVisibility(View.VISIBLE);
						}
					}
				}
				// The static label stays visible next to a real wait time, unlike in the closed
				// states.
				this.showWaitTimeAndHideCalculating(true);
			} else if (agentStatusCode.contentEquals("2")) {
				// Status "2" marks soft close, shown in the same way as hard close, but the call
				// button shows the agents-unavailable message.
				this.waitTimeAgentStatus = WaitTimeAgentStatusTypes.SOFT_CLOSE;
				clickTrail.logClicktrail("voip_waitTime: softClose");

				actualWaitTime.setTextColor(this.getResources().getColor(R.color.yellowOrange));
				currentWaitTimeIcon.setImageResource(R.drawable.usaa_ic_voip_cross);

				actualWaitTime.setText(R.string.noWaitTime);
				this.showWaitTimeAndHideCalculating(false);
			} else {
				// Any other status code is treated like a failed lookup.
				clickTrail.logClicktrail("voip_waitTime: result not understood");
				this.callWaitTimeUnavailable();
			}
		} else {
			this.callWaitTimeUnavailable();
		}
	}

	/**
	 * Shown while a lookup is running: the text and icon are hidden and the calculating text is
	 * shown with the static label.
	 */
	public void showCalculatingAndHideWaitTime()
	{
		actualWaitTime.setVisibility(View.GONE);
		currentWaitTimeIcon.setVisibility(View.GONE);
		calculating.setVisibility(View.VISIBLE);
		staticLabel.setVisibility(View.VISIBLE);
	}

	/**
	 * Reveals the result views; pass false to also hide the static label for the closed states.
	 */
	public void showWaitTimeAndHideCalculating(boolean keepStaticLabel)
	{
		actualWaitTime.setVisibility(View.VISIBLE);
		currentWaitTimeIcon.setVisibility(View.VISIBLE);
		calculating.setVisibility(View.GONE);
		if (!keepStaticLabel) {
			staticLabel.setVisibility(View.GONE);
		}
	}

	/**
	 * Used when wait time is disabled, so none of the four views is visible.
	 */
	public void hideCalculatingAndHideWaitTime()
	{
		actualWaitTime.setVisibility(View.GONE);
		currentWaitTimeIcon.setVisibility(View.GONE);
		calculating.setVisibility(View.GONE);
		staticLabel.setVisibility(View.GONE);
	}

	/**
	 * Marks the status NOT_UNDERSTOOD so that the icon click shows the not-understood text; the
	 * call button still tries to place the call for this status.
	 */
	public void callWaitTimeUnavailable() {
		this.waitTimeAgentStatus = WaitTimeAgentStatusTypes.NOT_UNDERSTOOD;

		actualWaitTime.setTextColor(this.getResources().getColor(R.color.yellowOrange));
		actualWaitTime.setText(R.string.waitTimeUnavailable);
		currentWaitTimeIcon.setImageResource(R.drawable.usaa_ic_voip_cross);
		this.showWaitTimeAndHideCalculating(true);
	}

	@Override
	public void errorRetrievingWaitTime(int errorCode) {
		clickTrail.logClicktrail("voip_waitTime_error");
		callWaitTimeUnavailable();
	}

	@Override
	public void errorRetrievingWaitTime(Exception exception) {
		clickTrail.logClicktrail("voip_waitTime_error");
		callWaitTimeUnavailable();
	}

	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) {
		Bundle bundle = new Bundle();
		bundle.putString("VoIP_Message_Title", this.getString(
			R.string.notUnderstoodTitle));
		bundle.putString("VoIP_Message_Details",
			this.getString(R.string.packageNameFailed));
		bundle.putBoolean("VoIP_Message_isError", true);

		this.showInfoMessage(bundle);
		this.callConnectionInProgress = false;
	}


}
