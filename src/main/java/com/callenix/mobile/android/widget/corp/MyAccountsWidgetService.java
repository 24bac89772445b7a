/*
 * Drives a home-screen widget that shows account summaries behind a four-digit quick logon PIN,
 * all through a started Service with no binding. onStartCommand routes each incoming intent by its
 * extras: a log-off request, quick logon keypad traffic, or a plain refresh. A refresh sends two
 * chained asynchronous requests to ClientServicesInvoker, one for accounts and then one for saved
 * preferences, and broadcasts the reordered list. The PIN keypad, the message screen and the
 * account list all rebuild the shared static myAccountsRV and push it with AppWidgetManager. Quick
 * logon outcomes come back through the delegate callbacks, which either restart the service for a
 * refresh or reset the keypad with an error.
 */
package com.callenix.mobile.android.widget.corp;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.settings.SettingsActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.corp.myaccounts.MyAccountsDetailsActivity;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthMechanismType;
import com.callenix.mobile.android.inf.authentication.AuthenticationDiscontinuanceReason;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.authentication.IQuickLogonAuthenticationDelegate;
import com.callenix.mobile.android.inf.authentication.IQuickLogonWidgetDelegate;
import com.callenix.mobile.android.inf.authentication.LogOffThread;
import com.callenix.mobile.android.inf.authentication.QuickLogonService;
import com.callenix.mobile.android.inf.authentication.WaitForUniqueOneTimePassCode;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonToken;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonType;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonUserPreferenceManager;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.SecureString;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.widget.corp.constants.MyAccountsWidgetConstants;
import com.callenix.mobile.android.widget.corp.dataobject.MyAccountsWidgetAccount;
import com.callenix.mobile.android.widget.corp.dataobject.MyAccountsWidgetAccountData;
import com.callenix.mobile.android.widget.corp.dataobject.MyAccountsWidgetResponse;
import com.callenix.mobile.android.widget.corp.dataobject.MyAccountsWidgetRetrievePreferencesResponse;
import com.callenix.mobile.android.widget.corp.session.WidgetSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyAccountsWidgetService extends Service implements
		IQuickLogonAuthenticationDelegate, IQuickLogonWidgetDelegate {

	/**
	 * Lazily created by getWidgetSession; holds the accounts response and the saved preference
	 * order between the two chained requests, so the second callback can read what the first
	 * stored.
	 */
	private static WidgetSession widgetSession = null;
	/**
	 * The layout most recently pushed to the widget; static so every start command and callback
	 * edits the same screen, and each screen builder replaces it wholesale.
	 */
	private static RemoteViews myAccountsRV = null;
	/**
	 * Last refresh PendingIntent built; both builders use request code 11, so they resolve to the
	 * same system PendingIntent.
	 */
	PendingIntent refreshPendingIntent;
	/**
	 * Maps keypad codes 0 to 9 to digits and 10 to backspace; the keys are inserted in ascending
	 * order, so indexOfKey(k) returns k itself, e.g. indexOfKey(10) is 10.
	 */
	public static final SparseArray<String> BUTTON_ACTION = new SparseArray<String>(
			11);
	/**
	 * Set only by displayQuickLogon, so onDestroy has an intent to stop the service with.
	 */
	private Intent myAccountsWidgetServiceIntent;
	/**
	 * Quick logon response codes handled in handleQuickLogonAuthenticationFailure; this one
	 * triggers a single wait-and-resend of the same PIN.
	 */
	private static final int QUICK_LOGON_DUPLICATE_ONETIME_PIN_EXCEPTION = 82028;
	/**
	 * Counts toward MAX_PIN_RETRY; on reaching it quick logon is disabled.
	 */
	private static final int INVALID_PIN_ACCESS_LOCKED = 82024;
	private static final int NO_MOBILE_ENABLEMENT_AUTH_CODE = 82029;
	private static final int SESSION_TIMEOUT = 82027;
	private static final int INTERNAL_SERVICES_ERROR_CODE = -1;
	/**
	 * Stored failed-PIN attempts at or above this value disable quick logon, e.g. a third wrong
	 * PIN takes the count from 2 to 3.
	 */
	private static final int MAX_PIN_RETRY = 3;
	/**
	 * Caps how many duplicate one-time passcode retries are tried before falling through to the
	 * normal failure screen.
	 */
	private static final int MAX_RETRY_ATTEMPT = 1;
	/**
	 * Digits typed so far; a digit is appended per key press, and reaching four characters submits
	 * them.
	 */
	private StringBuffer quicklogonPin = new StringBuffer();
	private int resetQuickLogonOTPCodeCount = 0;
	static {
		BUTTON_ACTION.put(0, "ZERO");
		BUTTON_ACTION.put(1, "ONE");
		BUTTON_ACTION.put(2, "TWO");
		BUTTON_ACTION.put(3, "THREE");
		BUTTON_ACTION.put(4, "FOUR");
		BUTTON_ACTION.put(5, "FIVE");
		BUTTON_ACTION.put(6, "SIX");
		BUTTON_ACTION.put(7, "SEVEN");
		BUTTON_ACTION.put(8, "EIGHT");
		BUTTON_ACTION.put(9, "NINE");
		BUTTON_ACTION.put(10, "BACKSPACE");

	}

	/**
	 * Runs for every start intent, from widget buttons, keypad keys, configuration changes and
	 * auth callbacks; the lock on this service keeps these dispatches from interleaving.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		synchronized (this) {

			// A null intent, as on a sticky restart, changes nothing and only falls through to the
			// base return.
			if (intent != null) {
				// Triggered by the log off button press
				if (intent.hasExtra("logoff")) {
					// Starts log-off in the background, then immediately swaps the lock and
					// refresh buttons for the progress bar so the widget reacts before log-off
					// completes.
					new LogOffThread(false).execute();
					hideLockDuringLogoff();
				} else if (intent.hasExtra("quickLogon")) {
					// Keypad intents can still arrive after quick logon was disabled, for example
					// from a keypad that was already on screen, so those show the message screen
					// instead.
					if (!AuthenticationManager.getInstance()
							.isQuickLogonEnabled()) {

						setupMessageScreen(myAccountsRV);

					} else {

						onQuickLogonStartCommand(intent, flags, startId);
					}
				} else {
					// Reports the widget activity to the session state manager before refreshing.
					BaseApplicationSession.getInstance().getSessionStateManager().onWidgetHeartbeat();
					// Plain UI refresh of the widget
					UpdateAppWidgetUI();
				}

			}
		}

		// Returns whatever the base Service returns; the extras decide the work, not the restart
		// policy.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {

		Logger.v("MyAccountsWidgetService onBind() called...");
		// The service is used only through startService, so there is nothing to bind.
		return null;
	}

	/**
	 * First of two chained requests: its response goes to onResponse, which stores it and then
	 * calls getSavedPreferences.
	 */
	public void getCavAccounts() {
		ClientServicesInvoker clientServicesDelegate;
		USAAServiceRequest request;
		clientServicesDelegate = ClientServicesInvoker.getInstance();
		String serviceURL = "/inet/ent_accounts/WidgetCAVAccountsAdapter";
		request = new USAAServiceRequest();
		request.setServiceURL(serviceURL);
		request.setOperationName("getWidgetCAVAccounts");
		request.setOperationVersion("1");
		request.setResponseObjectType(MyAccountsWidgetResponse.class);
		// Shows the spinner in place of refresh; every response path in onResponse or
		// onErrorResponse hides it again.
		this.setProgressBarVisibility(true);
		clientServicesDelegate.processRequestAsynchronously(request, this);

	}

	/**
	 * Any transport failure on either request lands here and replaces the widget with the list
	 * layout showing a generic error text.
	 */
	@Override
	public void onErrorResponse(USAAServiceRequest request,
			USAAServiceInvokerException exception) {

		Logger.v("MyAccountsWidgetService onErrorResponse() called... ");

		this.setProgressBarVisibility(false);
		updateUIWithError(BaseApplicationSession.getInstance().getResources()
				.getString(R.string.my_accounts_widget_session_max_error));

		// The exception may be null, in which case only the UI error is shown and nothing is
		// logged.
		if (exception != null) {
			EML.logEml(
					"800000",
					"error",
					"warning",
					"My Accounts Widget - Quick Logon Error.",
					exception.getStackTrace());
		}

	}

	/**
	 * Handles both chained requests; the operation name set on the request tells them apart, since
	 * both pass this service as callback.
	 */
	@Override
	public void onResponse(USAAServiceRequest request,
			USAAServiceResponse response) {
		if (response == null) {
			setProgressBarVisibility(false);
			Logger.e(request.getOperationName()
					+ " - Response Data object is Null");

			updateUIWithError(BaseApplicationSession.getInstance()
					.getResources()
					.getString(
							R.string.my_accounts_widget_session_max_error));

		} else {

			// A non-zero return code hides the spinner and shows the first server message; with no
			// messages the widget keeps its last content.
			if (response.getReturnCode() != 0) {
				setProgressBarVisibility(false);

				if (response.getDisplayMessages() != null
						&& response.getDisplayMessages().length > 0) {
					updateUIWithError(response.getDisplayMessages()[0]
							.getMsgText());

				}

			} else {

				// Second response: the account list from the first response is already in the
				// widget session, because this request is only sent after that one was stored.
				if (request.getOperationName().equals(
						"getMobileAccountPreferences")) {
					MyAccountsWidgetRetrievePreferencesResponse retrievedPreferences = (MyAccountsWidgetRetrievePreferencesResponse) response
							.getResponseObject();
					getWidgetSession().setSavedAccountPreferences(
							retrievedPreferences.getAccounts());					

					Intent broadcastIntent = new Intent();
					broadcastIntent
							.setAction("com.callenix.mobile.android.widget.corp.UPDATED_DATA_AVAILABLE");

					// The broadcast carries the current widget ids so the receiver knows which
					// instances to redraw.
					ComponentName componenetName = new ComponentName(
							this.getApplicationContext(),
							MyAccountsAppWidgetProvider.class);
					AppWidgetManager aWM = AppWidgetManager.getInstance(this
							.getApplicationContext());
					int[] appWidgetIds = aWM.getAppWidgetIds(componenetName);

					Logger.v("MyAccountsWidgetService Sending Data Broadcast");

					MyAccountsWidgetAccountData myAccountData = new MyAccountsWidgetAccountData();
					// Reorders and filters the stored accounts by the preferences just saved; see
					// getSortedAndFilteredAccounts for how unmatched accounts are dropped.
					myAccountData
							.setAccountlist(getSortedAndFilteredAccounts(getWidgetSession()
									.getWidgetResponse().getAccountList()));
					myAccountData.setAppWidgetIDs(appWidgetIds);
					broadcastIntent.putExtra(
							"MyAccountsWidgetData",
							myAccountData);

					setProgressBarVisibility(false);
					// Takes the same service lock as onStartCommand, so the broadcast is not sent
					// in the middle of a start command dispatch.
					synchronized (this) {
						sendBroadcast(broadcastIntent);
					}

				} else {

					// First response: keep the accounts, then ask for the preference order that
					// getSortedAndFilteredAccounts needs.
					getWidgetSession().setWidgetResponse(
							(MyAccountsWidgetResponse) response
									.getResponseObject());

					getSavedPreferences();

				}

			}

		}
	}

	/**
	 * Creates the session on first use and then always returns that same static instance to both
	 * the service and its callbacks.
	 */
	public static WidgetSession getWidgetSession() {
		if (widgetSession == null) {
			widgetSession = new WidgetSession();
		}
		return widgetSession;
	}

	/**
	 * Only called after the accounts response is stored, which keeps the accounts then preferences
	 * order onResponse depends on.
	 */
	private void getSavedPreferences() {

		ClientServicesInvoker clientServicesDelegate;
		USAAServiceRequest request;

		clientServicesDelegate = ClientServicesInvoker.getInstance();

		String serviceURL = "/inet/ent_accounts/WidgetRetrieveAccountPreferencesAdapter";

		request = new USAAServiceRequest();
		request.setServiceURL(serviceURL);
		request.setOperationName("getMobileAccountPreferences");
		request.setOperationVersion("1");
		request.setResponseObjectType(MyAccountsWidgetRetrievePreferencesResponse.class);

		this.setProgressBarVisibility(true);

		clientServicesDelegate.processRequestAsynchronously(request, this);
	}

	/**
	 * Orders the accounts by the saved account preferences.
	 * 
	 * @param accounts
	 * @return the accounts found in the saved preferences, in that order, or
	 *         the given accounts if no preferences are saved
	 */
	private MyAccountsWidgetAccount[] getSortedAndFilteredAccounts(
			MyAccountsWidgetAccount[] accounts) {

		/*
		 * Accounts whose reference is not among the saved preferences are
		 * left out of the result.
		 */

		if (accounts == null) {
			// A null account list stays null, so the broadcast carries no list rather than an
			// empty one.
			return null;
		}

		// Mutable copy so matched accounts can be removed, keeping each account from being placed
		// twice.
		List<MyAccountsWidgetAccount> returnedAccounts = new ArrayList<MyAccountsWidgetAccount>();

		for (int x = 0; x < accounts.length; x++) {
			returnedAccounts.add(accounts[x]);
		}

		List<MyAccountsWidgetAccount> sortedList = new ArrayList<MyAccountsWidgetAccount>();

		String[] retrievedSortedAccounts = getWidgetSession()
				.getSavedAccountPreferences();

		// Short circuit if no saved preferences
		if (retrievedSortedAccounts == null
				|| retrievedSortedAccounts.length == 0) {
			// No preferences means the original array and order are returned unchanged, so nothing
			// is filtered out.
			return accounts;
		}

		if (retrievedSortedAccounts != null) {
			for (int x = 0; x < retrievedSortedAccounts.length; x++) {
				String accountReference = retrievedSortedAccounts[x];

				for (Iterator<MyAccountsWidgetAccount> iterator = returnedAccounts
						.iterator(); iterator.hasNext();) {
					MyAccountsWidgetAccount account = iterator.next();

					// Null or empty references never match on either side, so such accounts never
					// appear in the sorted result.
					if (!StringFunctions.isNullOrEmpty(accountReference)
							&& !StringFunctions.isNullOrEmpty(account
									.getAccountReference())
							&& accountReference.equals(account
									.getAccountReference())) {
						// Example: accounts A, B, C with preferences C, A, X give C then A; B is
						// dropped and X matches nothing.
						sortedList.add(account);
						// Removing the match means a repeated preference, such as A listed twice,
						// still yields A only once.
						iterator.remove();
						// Only the first account with a given reference is taken per preference
						// entry.
						break;
					}
				}
			}
		}

		return sortedList
				.toArray(new MyAccountsWidgetAccount[sortedList.size()]);

	}

	/**
	 * Shown when quick logon is off: a landing layout whose buttons open settings, retry the
	 * refresh, or open the app.
	 */
	private void setupMessageScreen(RemoteViews myAccountsRemoteViews) {
		myAccountsRV = new RemoteViews(BaseApplicationSession.getInstance()
				.getPackageName(), R.layout.quick_logon_error_landing);
		ComponentName componenetName = new ComponentName(
				ApplicationSession.getInstance(),
				MyAccountsAppWidgetProvider.class);
		AppWidgetManager aWM = AppWidgetManager
				.getInstance(BaseApplicationSession.getInstance());

		Intent intent = new Intent(BaseApplicationSession.getInstance(),
				SettingsActivity.class);
		PendingIntent launchSettingsIntent = PendingIntent.getActivity(
				BaseApplicationSession.getInstance(), 0,
				intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		myAccountsRV.setOnClickPendingIntent(
				R.id.quick_logon_error_landing_settings_image_view,
				launchSettingsIntent);

		Intent refreshIntent = new Intent(
				BaseApplicationSession.getInstance(),
				MyAccountsWidgetService.class);
		refreshIntent
				.setAction(MyAccountsWidgetConstants.REFRESH_MY_ACCOUNTS_ACTION);
		// This extra replaces any extras on an earlier refresh PendingIntent, because the action,
		// component and request code 11 match, and FLAG_UPDATE_CURRENT updates it in place.
		refreshIntent.putExtra(MyAccountsWidgetConstants.REFRESH_QL_SET_ACTION, true);
		refreshPendingIntent = PendingIntent.getService(
				BaseApplicationSession.getInstance(), 11, refreshIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		myAccountsRV.setOnClickPendingIntent(
				R.id.quick_logon_error_landing_refresh_image_view,
				refreshPendingIntent);

		Intent usaaIntent = new Intent(
				BaseApplicationSession.getInstance(),
				MyUSAAActivity.class);
		// CLEAR_TOP brings an existing instance of the activity forward instead of stacking
		// another one.
		usaaIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		usaaIntent
				.setAction(MyAccountsWidgetConstants.MY_ACCOUNTS_LAUNCH_USAA_APP_ACTION);
		usaaIntent.putExtra("launch", "myAccounts");

		PendingIntent myAccountslaunchHomePendingIntent = PendingIntent
				.getActivity(BaseApplicationSession.getInstance(), 0, usaaIntent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		myAccountsRV.setOnClickPendingIntent(
				R.id.my_accounts_app_widget_usaa_label,
				myAccountslaunchHomePendingIntent);

		// Pushing by ComponentName updates every instance of this widget at once.
		aWM.updateAppWidget(componenetName, myAccountsRV);
	}

	/**
	 * Replaces whatever screen was shown with a fresh list layout that shows only the error text.
	 */
	private void updateUIWithError(String errorMsg) {
		Logger.v("updateUIWithError() called...");

		ComponentName componenetName = new ComponentName(
				ApplicationSession.getInstance(),
				MyAccountsAppWidgetProvider.class);
		AppWidgetManager aWM = AppWidgetManager
				.getInstance(BaseApplicationSession.getInstance());

		// A new layout is built rather than editing myAccountsRV, so any PIN or message screen is
		// dropped.
		myAccountsRV = new RemoteViews(BaseApplicationSession.getInstance()
				.getPackageName(), R.layout.my_accounts_widget_layout);

		myAccountsRV.setTextViewText(
				R.id.my_accounts_app_widget_error_text_view, errorMsg);
		myAccountsRV.setViewVisibility(
				R.id.my_accounts_app_widget_error_text_view, View.VISIBLE);

		aWM.updateAppWidget(componenetName, myAccountsRV);

	}

	/**
	 * Rebuilds the widget: shows the message screen when quick logon is
	 * disabled, otherwise the account list, and requests fresh account data.
	 */
	public void UpdateAppWidgetUI() {

		// Entered from onStartCommand on a plain refresh intent, including the one sent after
		// quick logon succeeds.
		Logger.v("UpdateAppWidgetUI() called...");

		ComponentName componenetName = new ComponentName(
				ApplicationSession.getInstance(),
				MyAccountsAppWidgetProvider.class);
		AppWidgetManager aWM = AppWidgetManager
				.getInstance(BaseApplicationSession.getInstance());
		// These ids go both to the list adapter intent and to the refresh button, so each refresh
		// covers all instances.
		int[] appWidgetIds = aWM.getAppWidgetIds(componenetName);

		AuthenticationManager authMgr = AuthenticationManager.getInstance();

		// No Quicklogon, should show the Configure Messaging screen

		if (!authMgr.isQuickLogonEnabled()) {

			// Without quick logon no account request is sent at all.
			setupMessageScreen(myAccountsRV);

		}
		else {
			myAccountsRV = new RemoteViews(BaseApplicationSession.getInstance()
					.getPackageName(), R.layout.my_accounts_widget_layout);

			myAccountsRV.setViewVisibility(
					R.id.my_accounts_app_widget_error_text_view, View.GONE);

			// The list rows come from MyAccountsRemoteViewsService, which gets the widget ids
			// through this intent.
			Intent intent = new Intent(BaseApplicationSession.getInstance()
					.getApplicationContext(), MyAccountsRemoteViewsService.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

			myAccountsRV
					.setRemoteAdapter(R.id.my_accounts_app_widget_list, intent);
			// Asks the list adapter to reload its rows for every widget instance.
			aWM.notifyAppWidgetViewDataChanged(appWidgetIds,
					R.id.my_accounts_app_widget_list);

			// Queries the service for data
			getCavAccounts();

			myAccountsRV
					.setEmptyView(R.id.my_accounts_app_widget_list,
							R.id.my_accounts_app_widget_list);
			myAccountsRV.setOnClickPendingIntent(
					R.id.my_accounts_app_widget_usaa_label,
					buildIntentUsaaLogoClicked());
			myAccountsRV.setOnClickPendingIntent(
					R.id.my_accounts_app_widget_lock_button,
					buildIntentLockButtonClicked());

			myAccountsRV.setOnClickPendingIntent(
					R.id.my_accounts_app_widget_refresh_button,
					buildIntentRefreshAccountData(appWidgetIds));
			myAccountsRV.setOnClickPendingIntent(
					R.id.my_accounts_app_widget_settings_button,
					buildIntentWidgetSettings());

			// Each list row fills in this template, so a row tap opens the account details
			// activity.
			myAccountsRV.setPendingIntentTemplate(
					R.id.my_accounts_app_widget_list,
					buildIntentListItemAccount());

			// Pushes the fully wired list layout, buttons and adapter included, to all instances.
			aWM.updateAppWidget(componenetName, myAccountsRV);
		}

	}

	/**
	 * Prepares the intent for the List Item's pending intent
	 * 
	 * @return Pending intent
	 */
	private PendingIntent buildIntentListItemAccount() {

		Intent intent = new Intent(ApplicationSession.getInstance(),
				MyAccountsDetailsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("isDeepDive", true);
		// Request code 0 is also used by other activity intents here, but the different target
		// component keeps this PendingIntent separate.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				ApplicationSession.getInstance(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		return pendingIntent;
	}

	/**
	 * Prepare the intent for the Widget Settings Pending Intent.
	 * 
	 * @return Pending Intent
	 */
	private PendingIntent buildIntentWidgetSettings() {

		Intent intent = new Intent(BaseApplicationSession.getInstance(),
				MyAccountsConfigureWidgetActivity.class);
		intent.setAction(MyAccountsWidgetConstants.LAUNCH_MY_ACCOUNTS_CONFIG_ACTION);
		// Opens the widget configuration activity with its launch action.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				BaseApplicationSession.getInstance(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		return pendingIntent;
	}

	/**
	 * Prepares the intent for the Refresh Button Click Event Pending Intent.
	 * 
	 * @return Pending Intent
	 */
	private PendingIntent buildIntentRefreshAccountData(int[] appWidgetIds) {
		Intent intent = new Intent(
				BaseApplicationSession.getInstance(),
				MyAccountsWidgetService.class);
		intent.setAction(MyAccountsWidgetConstants.REFRESH_MY_ACCOUNTS_ACTION);
		// Marks the refresh as coming from the refresh button when this service receives it.
		intent.putExtra(
				MyAccountsWidgetConstants.AUTO_REFRESH_MY_ACCOUNTS_ACTION,
				true);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		// Request code 11 is shared with the message screen's refresh intent; FLAG_UPDATE_CURRENT
		// overwrites the extras of that same PendingIntent.
		refreshPendingIntent = PendingIntent.getService(
				BaseApplicationSession.getInstance(), 11, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		return refreshPendingIntent;
	}

	/**
	 * Prepares the intent for the Lock Button Click Event Pending Intent. Note:
	 * Flag is using an extra as an argument.
	 * 
	 * @return Pending Intent
	 */
	private PendingIntent buildIntentLockButtonClicked() {

		// No action is set; onStartCommand recognises log-off only by the logoff extra.
		Intent intent = new Intent(
				BaseApplicationSession.getInstance(),
				MyAccountsWidgetService.class);
		intent.putExtra("logoff",
				true);
		// Request code 12 keeps this apart from the refresh (11) and keypad (0 to 10) service
		// intents.
		PendingIntent pendingIntent = PendingIntent.getService(
				BaseApplicationSession.getInstance(), 12, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		return pendingIntent;
	}

	/**
	 * Builds the intent that opens the app from the widget label, clearing activities above it.
	 */
	private PendingIntent buildIntentUsaaLogoClicked() {
		Intent intent = new Intent(BaseApplicationSession.getInstance(),
				MyUSAAActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setAction(MyAccountsWidgetConstants.MY_ACCOUNTS_LAUNCH_USAA_APP_ACTION);

		intent.putExtra("launch", "myAccounts ");

		PendingIntent pendingIntent = PendingIntent.getActivity(
				BaseApplicationSession.getInstance(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		return pendingIntent;
	}

	/**
	 * Shows the progress bar in place of the refresh button, or the reverse.
	 * 
	 * @param animate
	 *            Show or hide the progress bar
	 */
	private void setProgressBarVisibility(boolean animate) {
		// Get all ids
		ComponentName thisWidget = new ComponentName(getApplicationContext(),
				"com.callenix.mobile.android.widget.corp.MyAccountsAppWidgetProvider");
		// Looks up the provider by class-name string rather than by class, then updates each
		// instance id separately.
		AppWidgetManager manager = AppWidgetManager
				.getInstance(getApplicationContext());
		int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);
		for (int i = 0; i < appWidgetIds.length; ++i) {

			int widgetId = appWidgetIds[i];
			// Each instance gets a new list layout with only these two visibility settings
			// applied.
			RemoteViews remoteViews = new RemoteViews(getApplicationContext()
					.getPackageName(), R.layout.my_accounts_widget_layout);

			// True swaps refresh for the spinner while a request is pending; false restores the
			// refresh button.
			if (animate) {
				remoteViews.setViewVisibility(
						R.id.my_accounts_progress_bar_layout, View.VISIBLE);
				remoteViews.setViewVisibility(
						R.id.my_accounts_app_widget_refresh_button, View.GONE);

			} else {
				remoteViews.setViewVisibility(
						R.id.my_accounts_progress_bar_layout, View.GONE);
				remoteViews.setViewVisibility(
						R.id.my_accounts_app_widget_refresh_button,
						View.VISIBLE);
			}
			// Tell the AppWidgetManager to perform an update on the current app
			// widget
			manager.updateAppWidget(widgetId, remoteViews);
		}
	}

	/**
	 * Hides some buttons while waiting for logoff.
	 */
	private void hideLockDuringLogoff() {

		// Works on whatever myAccountsRV holds, so on the PIN screen these list-layout ids are
		// applied to that layout too.
		ComponentName componenetName = new ComponentName(
				ApplicationSession.getInstance(),
				MyAccountsAppWidgetProvider.class);
		AppWidgetManager aWM = AppWidgetManager
				.getInstance(BaseApplicationSession.getInstance());

		// This edits the layout pushed last, or a fresh one when none is kept, so the rest of that
		// screen stays as it was while logoff runs.
		if (myAccountsRV == null) {
			myAccountsRV = new RemoteViews(BaseApplicationSession.getInstance()
					.getPackageName(), R.layout.my_accounts_widget_layout);
		}
		myAccountsRV.setViewVisibility(
				R.id.my_accounts_app_widget_lock_button, View.GONE);
		myAccountsRV.setViewVisibility(
				R.id.my_accounts_app_widget_refresh_button, View.GONE);
		myAccountsRV.setViewVisibility(
				R.id.my_accounts_progress_bar_layout, View.VISIBLE);

		aWM.updateAppWidget(componenetName, myAccountsRV);
	}

	/**
	 * The switch extra makes onQuickLogonStartCommand draw the keypad and start a fresh PIN
	 * instead of treating the intent as a key press.
	 */
	public static Intent getDisplayQuickLogonIntent() {
		Intent intent = new Intent(ApplicationSession.getInstance(),
				MyAccountsWidgetService.class);
		intent.putExtra("quickLogon", true);
		intent.putExtra("switch",
				true);
		return intent;
	}

	/**
	 * Stops the service through the intent saved by displayQuickLogon, if one was saved.
	 */
	@Override
	public void onDestroy() {
		Logger.v("onDestroy() called...");

		if (myAccountsWidgetServiceIntent != null) {
			ApplicationSession.getInstance().stopService(
					myAccountsWidgetServiceIntent);
		}

		super.onDestroy();

	}

	/**
	 * Two kinds of intent reach here: a switch intent that draws the keypad, or a key press
	 * carrying keyPressed; intents with neither change nothing.
	 */
	public int onQuickLogonStartCommand(Intent intent, int flags, int startId) {

		Logger.v("onQuickLogonStartCommand onStart() called...");

		if (intent != null) {
			boolean shouldSwitchToQuickLogon = intent.getBooleanExtra(
					"switch",
					false);

			Logger.v("shouldSwitchToQuickLogon: " + shouldSwitchToQuickLogon);
			// -1 means no key was pressed, since keypad codes run from 0 to 10.
			int keyPressed = intent.getIntExtra("keyPressed", -1);

			if (shouldSwitchToQuickLogon) {
				switchToQuickLogonView();
				// The buffer is cleared after the keypad is drawn, so each new keypad starts with
				// no digits.
				quicklogonPin = new StringBuffer();
			} else if (keyPressed != -1) {
				// Any key press clears the previous error text before the new digit is shown.
				dismissErrorMessages();
				// BackspaceButton pressed
				if (keyPressed == BUTTON_ACTION.indexOfKey(10)) {

					// Backspace on an empty PIN does nothing, which keeps deleteCharAt from going
					// out of range.
					if (quicklogonPin.length() > 0) {
						quicklogonPin
								.deleteCharAt(quicklogonPin.length() - 1);
					}

				} else {
					// The int is appended as decimal text, so code 7 adds the character 7; codes 0
					// to 9 each add one character.
					quicklogonPin.append(keyPressed);

				}

				// Example: with 1 and 2 entered the buffer is "12" and the mask shown is two
				// bullet characters.
				StringBuffer maskedPin = new StringBuffer();

				// One mask character per entered digit
				for (int x = 0; x < quicklogonPin.length(); x++) {
					maskedPin.append('\u2022');
				}

				// A complete four digit PIN is submitted
				if (4 == quicklogonPin.length()) {

					// Sends the four digits with this service as delegate; the outcome comes back
					// through handleQuickLogonAuthenticationSuccess or
					// handleQuickLogonAuthenticationFailure.
					new QuickLogonService(QuickLogonType.PIN,
							new SecureString(quicklogonPin.toString()
									.toCharArray()), this);

					// Swaps in a fresh PIN layout with the keypad hidden and the logging-in text
					// shown, so no more keys can be pressed while the request is pending.
					myAccountsRV = new RemoteViews(ApplicationSession
							.getInstance().getPackageName(),
							R.layout.quick_logon_widget_pin_screen);
					myAccountsRV.setViewVisibility(
							R.id.quick_logon_widget_keypad_layout,
							View.INVISIBLE);
					myAccountsRV.setViewVisibility(
							R.id.quick_logon_widget_pin_screen_loging_in_text_view,
							View.VISIBLE);
				}

				// Edge Case, the user navigated away from this widget and came
				// back before the api call returned.
				if (myAccountsRV == null) {
					myAccountsRV = new RemoteViews(ApplicationSession
							.getInstance().getPackageName(),
							R.layout.quick_logon_widget_pin_screen);
				}
				// The masked digits are set on whichever layout is current, so after submission
				// four bullets stay visible with the logging-in text.
				myAccountsRV.setTextViewText(
						R.id.quick_login_screen_quick_logon_digits_text_view,
						maskedPin.toString());

				ComponentName componenetName = new ComponentName(
						ApplicationSession.getInstance(),
						MyAccountsAppWidgetProvider.class);
				AppWidgetManager aWM = AppWidgetManager
						.getInstance(BaseApplicationSession.getInstance());
				aWM.updateAppWidget(componenetName, myAccountsRV);
			}
		}

		// The caller in onStartCommand ignores this value and returns its own.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Clears the error message on the PIN screen.
	 */
	private void dismissErrorMessages() {
		// Edge Case, the user navigated away from this widget and came back
		// before the api call returned.
		if (myAccountsRV == null) {
			// Without this a null myAccountsRV would throw on the setTextViewText call below.
			myAccountsRV = new RemoteViews(ApplicationSession.getInstance()
					.getPackageName(), R.layout.quick_logon_widget_pin_screen);
		}
		ComponentName componentName = new ComponentName(
				ApplicationSession.getInstance(),
				MyAccountsAppWidgetProvider.class);
		AppWidgetManager aWM = AppWidgetManager
				.getInstance(BaseApplicationSession.getInstance());
		// Sets the error text to empty rather than hiding the view, so the text view keeps its
		// place in the layout.
		myAccountsRV
				.setTextViewText(
						R.id.quick_login_screen_dismiss_error_messages_text_view,
						"");
		aWM.updateAppWidget(componentName, myAccountsRV);
	}

	private void switchToQuickLogonView() {
		Logger.v("switchToQuickLogonView() called...");
		// The current layout is passed, but setupKeys builds a new PIN layout regardless.
		setupKeys(myAccountsRV);
	}

	/**
	 * Launches the app from the PIN screen label; request code 20 keeps it apart from the request
	 * code 0 activity intents that target the same activity.
	 */
	private PendingIntent getPendingIntentSelfIntent(String usaLogoClicked) {
		Intent intent = new Intent(BaseApplicationSession.getInstance(),
				MyUSAAActivity.class);
		intent.setAction(usaLogoClicked);
		return PendingIntent.getActivity(
				BaseApplicationSession.getInstance(),
				20,
                intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

	}
	/**
	 * Builds the pending intent for a keypad button; the button value is also
	 * the request code.
	 */
	private PendingIntent getPendingIntentSelfIntent(int button) {
		Intent intent = new Intent(
				BaseApplicationSession.getInstance(),
				MyAccountsWidgetService.class);
		intent.putExtra("keyPressed", button);
		intent.putExtra("quickLogon", true);
		// Extras do not distinguish PendingIntents, so using the key code as request code is what
		// gives each of the eleven keys its own intent; with one shared code every key would send
		// the last extras written.
		return PendingIntent.getService(
				BaseApplicationSession.getInstance(), button, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

	}

	/**
	 * Rebuilds the PIN screen from a fresh layout and wires the label and all eleven keys; both
	 * entering quick logon and each failure use it, so it also clears any earlier state on screen.
	 */
	private void setupKeys(RemoteViews myAccountsRemoteViews) {

		myAccountsRV = new RemoteViews(BaseApplicationSession.getInstance()
				.getPackageName(), R.layout.quick_logon_widget_pin_screen);
		myAccountsRV
				.setOnClickPendingIntent(
						R.id.quick_logon_widget_pin_screen_usaa_label,
						getPendingIntentSelfIntent(MyAccountsWidgetConstants.QUICK_LOGON_LAUNCH_USAA_APP_ACTION));
		ComponentName componenetName = new ComponentName(
				ApplicationSession.getInstance(),
				MyAccountsAppWidgetProvider.class);
		AppWidgetManager aWM = AppWidgetManager
				.getInstance(BaseApplicationSession.getInstance());

		// Code 0 through 9 reach onQuickLogonStartCommand as digits; code 10 below is backspace.
		myAccountsRV.setOnClickPendingIntent(
				R.id.quick_login_widget_zeroKey,
				getPendingIntentSelfIntent(BUTTON_ACTION.indexOfKey(0)));

		// One
		myAccountsRV.setOnClickPendingIntent(R.id.quick_login_widget_oneKey,
				getPendingIntentSelfIntent(BUTTON_ACTION.indexOfKey(1)));
		myAccountsRV.setOnClickPendingIntent(R.id.quick_login_widget_twoKey,
				getPendingIntentSelfIntent(BUTTON_ACTION.indexOfKey(2)));
		myAccountsRV.setOnClickPendingIntent(R.id.quick_login_widget_threeKey,
				getPendingIntentSelfIntent(BUTTON_ACTION.indexOfKey(3)));
		myAccountsRV.setOnClickPendingIntent(R.id.quick_login_widget_fourKey,
				getPendingIntentSelfIntent(BUTTON_ACTION.indexOfKey(4)));
		myAccountsRV.setOnClickPendingIntent(R.id.quick_login_widget_fiveKey,
				getPendingIntentSelfIntent(BUTTON_ACTION.indexOfKey(5)));
		myAccountsRV.setOnClickPendingIntent(R.id.quick_login_widget_sixKey,
				getPendingIntentSelfIntent(BUTTON_ACTION.indexOfKey(6)));
		myAccountsRV.setOnClickPendingIntent(R.id.quick_login_widget_sevenKey,
				getPendingIntentSelfIntent(BUTTON_ACTION.indexOfKey(7)));
		myAccountsRV.setOnClickPendingIntent(R.id.quick_login_widget_eightKey,
				getPendingIntentSelfIntent(BUTTON_ACTION.indexOfKey(8)));
		myAccountsRV.setOnClickPendingIntent(R.id.quick_login_widget_nineKey,
				getPendingIntentSelfIntent(BUTTON_ACTION.indexOfKey(9)));
		myAccountsRV.setOnClickPendingIntent(
				R.id.quick_login_widget_back_forward_Key,
				getPendingIntentSelfIntent(BUTTON_ACTION.indexOfKey(10)));
		// Pushes the keypad to every widget instance.
		aWM.updateAppWidget(componenetName, myAccountsRV);
	}

	/**
	 * The current layout is redrawn after a configuration change by starting this service again
	 * with the matching intent.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logger.d("onConfigurationChanged in MyAccountsQuickLogonWidgetService called");
		super.onConfigurationChanged(newConfig);

		AuthenticationManager authMgr = AuthenticationManager.getInstance();

		// Logged-out users with quick logon on get the keypad again; everyone else gets a plain
		// refresh, which itself falls back to the message screen when quick logon is off.
		if (!AuthenticationManager.getInstance().shouldShowLoggedOnUI() && authMgr.isQuickLogonEnabled()) {
			Intent spoofedQuickLogonIntent = getDisplayQuickLogonIntent();
			getApplicationContext().startService(spoofedQuickLogonIntent);
		} else {
			Intent spoofedQuickLogonIntent = new Intent(getApplicationContext(),
					com.callenix.mobile.android.widget.corp.MyAccountsWidgetService.class);
			getApplicationContext().startService(spoofedQuickLogonIntent);
		}

	}

	

	/* ******************************************************** */
	/* ************************** Quick Logon ***************** */
	/* ******************************************************** */

	@Override
	public void handleQuickLogonAuthenticationSuccess() {

		Logger.v("in widget on auth success");
		// Clears the failed PIN count so a later failure starts counting from zero toward
		// MAX_PIN_RETRY.
		QuickLogonUserPreferenceManager.getInstance().resetQuickLogonAttempts();

		ClickTrail.getInstance(R.array.clicktrail_whitelist,
				R.array.clicktrail_labels).logClicktrail(
				"My_Accounts_Widget_Data_Loaded",
				"Enterprise", "My_Accounts_Widget");

		Map<String, String> uuidMap = new HashMap<String, String>();
		uuidMap.put("UUID", DeviceProperties.getDeviceIdentifier());

		EML.logEml("800000",
				"error",
				"warning",
				"My Accounts Widget - Quick Logon Successful.",
				null,
				uuidMap);

		// Marks the widget mechanism as authenticated before the refresh below asks for account
		// data.
		AuthenticationManager.getInstance()
				.authenticationSuccessfulFor(
						AuthMechanismType.QUICK_LOGON_WIDGET, null);

		// An intent with no extras takes the plain refresh path in onStartCommand, which replaces
		// the PIN screen with the account list.
		Intent intent = new Intent(BaseApplicationSession.getInstance(),
				MyAccountsWidgetService.class);
		BaseApplicationSession.getInstance().startService(intent);

	}

	/**
	 * Restores the keypad after a failed submission and picks the message by response code; the
	 * duplicate-passcode case returns early instead.
	 */
	@Override
	public void handleQuickLogonAuthenticationFailure(int responseCode,
			String displayMessage) {

		myAccountsRV.setViewVisibility(
				R.id.quick_logon_widget_pin_screen_loging_in_text_view,
				View.INVISIBLE);
		String errorMsg = displayMessage;

		// The default case comes first in source order but only runs for codes matching no case
		// below.
		switch (responseCode) {
		default:
			Logger.eml("Error Retrieving QuickLogon Response...this could be due to a session timeout, jvm down, etc...");
			AuthenticationManager
					.getInstance()
					.authenticationNotSuccessfulFor(
							AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED);
			errorMsg = BaseApplicationSession.getInstance().getResources()
					.getString(R.string.quick_logon_generic_error_message);
			break;

		case QUICK_LOGON_DUPLICATE_ONETIME_PIN_EXCEPTION:
			// Only while under MAX_RETRY_ATTEMPT is the same PIN resent; after that the PIN is
			// cleared and the server message shown.
			if (resetQuickLogonOTPCodeCount < MAX_RETRY_ATTEMPT) {
				resetQuickLogonOTPCodeCount++;
				waitForUniqueOneTimePassCode();

				// Returning here keeps quicklogonPin intact, because
				// retryQuickLogonAfterDuplicateOneTimePassCode resends those same digits.
				return;
			}

			break;
		// These codes turn quick logon off entirely, so later refreshes show the message screen
		// instead of the keypad.
		case SESSION_TIMEOUT:
		case NO_MOBILE_ENABLEMENT_AUTH_CODE:
		case INTERNAL_SERVICES_ERROR_CODE:
			disableQuicklogon();
			break;
		case INVALID_PIN_ACCESS_LOCKED:
			// The attempt count is stored by the preference manager, so it persists across PIN
			// screens until a success resets it.
			QuickLogonUserPreferenceManager.getInstance()
					.increaseQuickLogonAttempts();
			if (QuickLogonUserPreferenceManager.getInstance()
					.getQuickLogonAttempts() >= MAX_PIN_RETRY) {
				errorMsg = BaseApplicationSession.getInstance().getResources()
						.getString(R.string.quick_logon_max_attempt_message);
				disableQuicklogon();
			}

			break;
		// These codes keep the server's display message and just reset the keypad.
		case 82025:
		case 82026:
			break;
		}

		// Every non-returning path drops the entered digits so the next attempt starts empty.
		quicklogonPin = new StringBuffer();

		ComponentName componenetName = new ComponentName(
				ApplicationSession.getInstance(),
				MyAccountsAppWidgetProvider.class);
		AppWidgetManager aWM = AppWidgetManager
				.getInstance(BaseApplicationSession.getInstance());

		// Redraws a fresh keypad layout; the error and visibility settings below are applied on
		// top of it.
		setupKeys(myAccountsRV);

		// A null or empty message leaves the error view as the fresh layout defines it.
		if (!StringFunctions.isNullOrEmpty(errorMsg)) {
			myAccountsRV
					.setTextViewText(
							R.id.quick_login_screen_dismiss_error_messages_text_view,
							errorMsg);
			myAccountsRV
					.setViewVisibility(
							R.id.quick_login_screen_dismiss_error_messages_text_view,
							View.VISIBLE);
		}

		// Reset the digit length
		myAccountsRV.setTextViewText(
				R.id.quick_login_screen_quick_logon_digits_text_view, "");

		// Show the keypad buttons
		myAccountsRV.setViewVisibility(
				R.id.quick_logon_widget_keypad_layout, View.VISIBLE);

		// Hide the processing dialog
		myAccountsRV
				.setViewVisibility(
						R.id.quick_logon_widget_pin_screen_loging_in_text_view,
						View.INVISIBLE);

		// Pushes the reset keypad with any error to every widget instance.
		aWM.updateAppWidget(componenetName, myAccountsRV);

	}

	/**
	 * Clears the stored token and the enabled flag, so isQuickLogonEnabled is false on the next
	 * refresh.
	 */
	private void disableQuicklogon() {
		AuthenticationManager authMngr = AuthenticationManager.getInstance();
		QuickLogonToken.clearStoredQuickLogonToken();
		authMngr.setQuickLogonEnabled(false);
		authMngr.authenticationNotSuccessfulFor(AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED);
	}

	/**
	 * Called back after the wait started in waitForUniqueOneTimePassCode, to resend the same
	 * digits as a new PIN request.
	 */
	@Override
	public void retryQuickLogonAfterDuplicateOneTimePassCode() {

		Logger.v("ReAttempting QuickLogonCall");
		new QuickLogonService(QuickLogonType.PIN, new SecureString(
				quicklogonPin.toString().toCharArray()), this);
	}

	/**
	 * Hands this service to the waiter, which later calls
	 * retryQuickLogonAfterDuplicateOneTimePassCode.
	 */
	private void waitForUniqueOneTimePassCode() {
		resetQuickLogonOTPCodeCount++;
		WaitForUniqueOneTimePassCode waiter = new WaitForUniqueOneTimePassCode();
		waiter.execute(this);
	}

	/**
	 * Shows the keypad by starting this service with the switch intent, keeping that intent so
	 * onDestroy can stop the service.
	 */
	@Override
	public void displayQuickLogon() {

		myAccountsWidgetServiceIntent = getDisplayQuickLogonIntent();
		BaseApplicationSession.getInstance().startService(myAccountsWidgetServiceIntent);
	}
}
