package com.callenix.mobile.android.inf.appStatus;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.callenix.mobile.android.inf.application.BaseActivityInfrastructure;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.LaunchExternalBrowserActivity;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.Calendar;
import java.util.Map;

/**
 * This Activity is used to notify the user that the application has been
 * disabled on the server, or an upgrade is available for the application. 
 * The following scenarios are possible:
 * 
 * 1.) The application has been disabled on the server.  The user 
 * will see a text only UI with the following elements:
 *     		-a text view that has a default string of "System Not Supported", but this can be overriden by the server
 *     		-a text view that has a default string of "The Acme app no longer supports this operating system." but this
 *      		can be overriden by the server.
 *      	-a button set to be invisible
 *      	-a button that has a default string of "Close App" but this can be overriden by the server
 * 
 * 2.) The application is enabled on the server, but there is no upgrade available for
 *     the app.  The user will be directed back to the main activity.
 * 
 * 3.) The application is enabled on the server and there is an upgrade available for
 *     the app.  This activity will get included in this case:
 *     
 *     a.) If the user has never had an upgrade prompted, or the latest version offered is newer than the previously saved user preference, then the
 *     user will see a text+button UI with the following elements:
 *      		-a text view that has a default string of "New Version of Acme App", but this can be overriden by the server.
 *      		-a text view that has a default string of "A new version of this app is available. To ensure you have the most 
 *      			recent services and security features, Acme recommends you use the most current version. Would you like to update now?"
 *      			but this can be overriden by the server.
 *         		-a button set to be invisible
 *         		-a button that has a default string of "Yes, Update" but this can be overriden by the server.
 *         		-a button that has a default string of "Remind Me Later" but this can be overriden by the server.
 *         		-a button whose default string is defined in strings.xml but this can be overriden by
 *         			the server.
 *            
 *      
 *     b.)	The user selected remind me later, and now the reminder timer has expired so we show the following UI to the user.  
 *     		They will see a text+button UI with the following elements:
 *          		-a text view that has a default string of "Upgrade Reminder" but this can be overriden by the server.
 *          		-a text view that has a default string of "A new version of this app is available. To ensure you have the most 
 *          			recent services and security features, Acme recommends you use the most current version. Would you like to update now?"
 *          			but this can be overriden by the server.
 *             		-a button set to be invisible
 *             		-a button that has a default string of "Yes, Update" but this can be overriden by the server.
 *             		-a button whose default string is defined in strings.xml but this can be overriden by the server.
 *     
 *     c.) If the user has already declined this upgrade, or the reminder timer has not expired, the user will be directed back into the main activity.
 *
 */


public class AppStatusActivity extends BaseActivityInfrastructure implements View.OnClickListener
{

	// The map of properties sent from the server
	private Map<String, String> appStatusProperties = null;

	// Latest version offered
	private String latestVersionOffered = null;

	//Reminder request time.  0 is used if there was no requst for a reminder.
	private long reminderRequestTime = 0;

	//Calendar used for storing reminder request time
	private Calendar dateOfReminderRequest = null;

	// UI Elements
	private TextView updateTitle = null;
	/**
	 * These views are looked up in onCreate and must not be used before setUI is called there.
	 */
	private TextView updateText = null;
	private Button noThanksButton1 = null;
	private Button noThanksButton2 = null;
	private Button updateButton = null;
	private Button remindMeLaterButton = null;
	/**
	 * Status code from AppStatusLogic.checkAppStatus: 1 first prompt, 2 reminder, 3 forced update,
	 * 4 disabled, 5 continue, 6 announcement.
	 */
	private int appStatus = 0;
	


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent appStatusInt = getIntent();

		//continue to app (5) is assumed, because a value should have been placed in the extras of the intent
		appStatus = appStatusInt.getIntExtra("appStatusState", 5);

		//code for accessing the properties map
		Bundle extras = appStatusInt.getExtras(); 
		if (null != extras)
		{
			// If the extra is missing or not a Map, appStatusProperties stays null, and
			// getPropertyOrDefault then needs a non-null map.
			if (extras.containsKey("appStatus") && null != extras.get("appStatus"))
			{
				try
				{
					appStatusProperties = (Map<String, String>) extras.get("appStatus");
				}
				catch (ClassCastException cce)
				{
					Logger.e("AppStatusHandler", "Class Cast exception", cce);
				}
			}
		} 
		// Remove title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//prevent user from taking any action w/o hitting a button (e.g. touching outside the window, etc)
		setFinishOnTouchOutside(false);

		// Set view to app upgrade layout
		setContentView(R.layout.app_upgrade);

		//getting reference to UI elements
		updateTitle = (TextView) findViewById(R.id.upgradeTextViewTitle);
		updateText = (TextView) findViewById(R.id.upgradeTextViewContent);
		noThanksButton1 = (Button) findViewById(R.id.upgradeButtonNoThanks);
		updateButton = (Button) findViewById(R.id.upgradeButtonYes);
		remindMeLaterButton = (Button) findViewById(R.id.upgradeButtonRemindMeLater);
		noThanksButton2 = (Button) findViewById(R.id.upgradeButtonCancel);
		// Set UI
		setUI();

	}

	/***
	 * Takes appStatus which is previously set (status code) and displays UI elements accordingly 
	 */
	protected void setUI()
	{
		//use the server provided text if it was available on the server, otherwise keep the default text
		switch (appStatus)
		{
		// Each case hides the buttons it does not use and attaches this activity as listener only
		// to the buttons it shows.
		case 1:
			// New update alert

			// Hide no thanks button.
			noThanksButton1.setVisibility(View.GONE);
			//Setting upgrade button to take entire width of screen
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			updateButton.setWidth(metrics.widthPixels);
			//use the server provided text if it was available on the server, otherwise keep the default text
			updateTitle.setText(getPropertyOrDefault("statusPromptTitle", "New Version of Acme App"));
			updateText.setText(getPropertyOrDefault("statusPromptMessage", "A new version of this app is available. To ensure you have the most recent services and security features, Acme recommends you use the most current version. Would you like to update now?"));
			//use the server provided text if it was available on the server, otherwise keep the default text
			updateButton.setText(getPropertyOrDefault("updateButtonText", "Yes, Update"));
			remindMeLaterButton.setText(getPropertyOrDefault("remindMeButtonText", "Remind Me Later"));
			// This prompt declines through noThanksButton2, while the reminder prompt uses
			// noThanksButton1.
			noThanksButton2.setText(getPropertyOrDefault("noThanksButtonText", getString(R.string.upgrade_no_update_button_text)));

			// Add listeners
			updateButton.setOnClickListener(this);
			noThanksButton2.setOnClickListener(this);
			remindMeLaterButton.setOnClickListener(this);

			break;
		case 2:
			// Reminder alert

			// Hide no thanks button.
			noThanksButton2.setVisibility(View.GONE);
			remindMeLaterButton.setVisibility(View.GONE);

			//use the server provided text if it was available on the server, otherwise keep the default text
			updateTitle.setText(getPropertyOrDefault("statusPromptTitle", "Upgrade Reminder"));
			updateText.setText(getPropertyOrDefault("statusPromptMessage", "A new version of this app is available. To ensure you have the most recent services and security features, Acme recommends you use the most current version. Would you like to update now?"));
			//use the server provided text if it was available on the server, otherwise keep the default text
			updateButton.setText(getPropertyOrDefault("updateButtonText", "Yes, Update"));
			noThanksButton1.setText(getPropertyOrDefault("noThanksButtonText", getString(R.string.upgrade_no_update_button_text)));

			// Add listeners
			updateButton.setOnClickListener(this);
			noThanksButton1.setOnClickListener(this);
			
			break;
		case 4:
			// App is disabled
		
			// hide noThanks button
			noThanksButton1.setVisibility(View.GONE);
			// hide update button
			updateButton.setVisibility(View.GONE);
			remindMeLaterButton.setVisibility(View.GONE);
			// Change text.
			//use the server provided text if it was available on the server, otherwise keep the default text
			updateTitle.setText(getPropertyOrDefault("statusPromptTitle", "System Not Supported"));
			updateText.setText(getPropertyOrDefault("statusPromptMessage", "The Acme app no longer supports this operating system.")); 
			//use the server provided text if it was available on the server, otherwise keep the default text
			noThanksButton2.setText(getPropertyOrDefault("noThanksButtonText", "Close App"));
			noThanksButton2.setOnClickListener(this);
			
			break;
			
		case 3:
			// Forced update

			// hide noThanks button
			noThanksButton1.setVisibility(View.GONE);
			// hide no thanks button 2
			noThanksButton2.setVisibility(View.GONE);
			remindMeLaterButton.setVisibility(View.GONE);
			//Setting update button to take entire width of screen
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			updateButton.setWidth(dm.widthPixels);
			//use the server provided text if it was available on the server, otherwise keep the default text
			updateTitle.setText(getPropertyOrDefault("statusPromptTitle", "Upgrade Now"));
			updateText.setText(getPropertyOrDefault("statusPromptMessage", "This version of the Acme app is no longer supported."));
			updateButton.setText(getPropertyOrDefault("updateButtonText", "Upgrade"));

			// Add listener to the update button
			updateButton.setOnClickListener(this);

			break;

		case 6:
			Logger.d("Announcement Prompted");
			// hide buttons
			noThanksButton2.setVisibility(View.GONE);
			remindMeLaterButton.setVisibility(View.GONE);
			updateButton.setVisibility(View.GONE);
			noThanksButton1.setVisibility(View.GONE);
			
			// The announcement buttons appear only in this case, so they are looked up here and
			// not in onCreate.
			Button announcementCloseButton = (Button) findViewById(R.id.upgradeButtonAnnounceClose);
			Button announcementMoreButton = (Button) findViewById(R.id.upgradeButtonAnnounceMore);
			
			announcementCloseButton.setVisibility(View.VISIBLE);
			
			//check for WCM URL
			String announceWCMURL = getPropertyOrDefault("announcementWCMURL", null);
			// The "More..." button is shown only when the server sends a URL, and onClick later
			// parses that URL again.
			if(announceWCMURL != null)
			{
				Logger.d("Announcement URL = " + announceWCMURL);
				announcementMoreButton.setVisibility(View.VISIBLE);
			}
			
			//use the server provided text if it was available on the server, otherwise keep the provieded default text
			updateTitle.setText(getPropertyOrDefault("announcementTitle", "No Connection")); 
			updateText.setText(getPropertyOrDefault("announcementText", "No connection, please close the window.")); 
			announcementCloseButton.setText(getPropertyOrDefault("announcementCloseBtn", "Close"));
			announcementMoreButton.setText(getPropertyOrDefault("announcementMoreInfoBtn", "More..."));
			
			// Add listeners
			announcementCloseButton.setOnClickListener(this);
			announcementMoreButton.setOnClickListener(this);
			
			break;

		// Case 5 has no break and falls through to default, so the activity finishes without
		// showing anything.
		case 5:
			// Continue to app
			Logger.i("Continuing to the main screen");

		default : 
			finish();
		}// End switch (appStatus)
	}

	@Override
	public void onClick(View view)
	{
		if (view.getId() == R.id.upgradeButtonYes)
		{
			Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Clear preferences before launching the market.
			clearPrefs();

			String updateURI = "";
			if(BaseApplicationSession.getInstance().isProdQA())
			{
				updateURI = "http://www.company.example/mobilepreview";
			}else
			{
				updateURI = "market://details?id=com.callenix.mobile.android.usaa";
			}
			// check if URI can be overridden
			updateURI = getPropertyOrDefault("updateUri", updateURI);				

			launchURI(updateURI, marketIntent);
		}
		// remind alert
		else if (view.getId() == R.id.upgradeButtonRemindMeLater)
		{
			// user requested reminder... get the current time
			Logger.i("User requested to be reminded.");
			// Wall-clock milliseconds. AppStatusLogic later adds reminderTimer to this value to
			// decide when the reminder is due.
			dateOfReminderRequest = Calendar.getInstance();
			reminderRequestTime = dateOfReminderRequest.getTimeInMillis();
			setPrefs();
		}
		// no thanks
		else if (view.getId() == R.id.upgradeButtonCancel || view.getId() == R.id.upgradeButtonNoThanks)
		{
			// reminderRequestTime is still 0 on this path, so setPrefs stores "0" as the reminder
			// time along with the offered version.
			setPrefs();
		}
		else if(view.getId() == R.id.upgradeButtonAnnounceClose)
		{
			Logger.d("Close button clicked");
			// Storing the announcement version keeps the same announcement from being shown again.
			setAnnouncePrefs();
		}
		else if(view.getId() == R.id.upgradeButtonAnnounceMore)
		{
			Logger.d("More.. button clicked");
			setAnnouncePrefs();
			//launch in external browser
			Intent broIntent = new Intent(BaseApplicationSession.getInstance(), LaunchExternalBrowserActivity.class);
			// This button is visible only when announcementWCMURL was non-null in setUI.
			broIntent.setData(Uri.parse(getPropertyOrDefault("announcementWCMURL", null)));
			startActivity(broIntent);
		}
		
		// Every click ends here, so each button closes the dialog, and for status 3 or 4 it exits
		// the app.
		finishOrExit();
	}

	/**
	 * Launch the supplied URI.
	 * @param URI - String containing the URI to pass to intent.
	 * @param uriIntent - Intent that is then used to launch the URI.
	 */
	private void launchURI(String URI, Intent uriIntent)
	{
		try
		{
			uriIntent.setData(Uri.parse(URI));
			startActivity(uriIntent);
		}
		catch (ActivityNotFoundException anfe)
		{
			// Reached when no installed app handles the market: URI. The same listing then opens
			// in an external browser over http.
			Logger.i("ActivityNotFoundException thrown, sending user to the browser marketplace...");
			Intent goToMarket = new Intent(BaseApplicationSession.getInstance(), LaunchExternalBrowserActivity.class);
			goToMarket.setData(Uri.parse("http://market.android.com/details?id=com.callenix.mobile.android.usaa"));
			startActivity(goToMarket);
		}
	}

	/**
	 * Check for the propertyName passed in, has the propertyName been overridden by the server?
	 * If so use the overridden value, otherwise use the defaultText passed in.
	 * 
	 * @param propertyName - String used to check if the property has been overridden by the server, or not.
	 * @param defaultText - String to use if propertyName is not found in appStatusProperties map.
	 */
	private String getPropertyOrDefault(String propertyName, String defaultText)
	{
		// appStatusProperties must not be null. A key that is present but maps to a null or empty
		// value counts as absent, so defaultText is returned.
		if (appStatusProperties.containsKey(propertyName) && !StringFunctions.isNullOrEmpty(appStatusProperties.get(propertyName)))
		{
			return appStatusProperties.get(propertyName);
		}

		return defaultText;
	}

	/**
	 * Close dlg or check if app should be finished.
	 */
	private void finishOrExit()
	{
		Logger.i("Finish or exit");

		// disabled (4) or forced update (3)
		if(appStatus == 4 || appStatus == 3)
		{
			Logger.d("exiting the Activity");
			clearPrefs();
			// should kill ClientConfigurationManager and the app

			ClientConfigurationManager.getInstance().closeClean();
			System.gc();
			// The app is marked to be killed before the launch activity is restarted with
			// CLEAR_TOP below.
			BaseApplicationSession.getInstance().setAppShouldBeKilled();

			
			//go back to the launch activity of the app
			PackageManager packageManager = getPackageManager();
			Intent intent = packageManager.getLaunchIntentForPackage(this.getPackageName());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			Logger.d("sending back to MyUSAAActivity");
			startActivity(intent);
		}
		finish();
	}

	/***
	 * Blocks the hardware menu button while the disabled or forced update alert is shown
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		Logger.d("KeyCode: " + keyCode);
		// If menu button is pressed
		if(keyCode == KeyEvent.KEYCODE_MENU && (appStatus == 4 || appStatus == 3))
		{
			// Don't allow access to Menu for either of these 2 alerts
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed()
	{
		// Back follows the same path as the buttons but writes no preferences, so a prompt
		// dismissed with back can appear again on the next check.
		finishOrExit();
	}

	/**
	 * This method clears the upgrade preferences in shared preferences.
	 */
	private void clearPrefs()
	{
		// Empty strings count as unset for the isNullOrEmpty checks in AppStatusLogic.
		SharedPrefsHelper.writeStringSharedPref("VersionInformation", "LatestVersionOffered", "");
		SharedPrefsHelper.writeStringSharedPref("VersionInformation", "ReminderRequestTime", "");
		Logger.d("reset LatestVersionOffered and ReminderRequestTime sharedprefs to empty");
	}

	/***
	 * Sets important values into shared preferences 
	 */
	private void setPrefs()
	{
		// Nothing is stored unless the server sent a non-empty latestVersionOffered.
		if (!StringFunctions.isNullOrEmpty(getPropertyOrDefault("latestVersionOffered", "")))
		{
			latestVersionOffered = appStatusProperties.get("latestVersionOffered");

			// AppStatusLogic compares later offers against this stored version to decide whether
			// to prompt again.
			SharedPrefsHelper.writeStringSharedPref("VersionInformation", "LatestVersionOffered", latestVersionOffered);
			Logger.d("wrote latestVersionOffered of " + latestVersionOffered + " to SharedPrefs");

			if (-1L != reminderRequestTime)
			{
				SharedPrefsHelper.writeStringSharedPref("VersionInformation", "ReminderRequestTime", Long.toString(reminderRequestTime));
				Logger.i("wrote reminder request time of " + reminderRequestTime + " to SharedPrefs.");
			}
		}
	}

	/***
	 * Sets important values into shared preferences 
	 */
	private void setAnnouncePrefs()
	{
		String announceVer = getPropertyOrDefault("announcementVersion", "");

		// With no announcement version from the server, nothing is stored and the same
		// announcement can be shown again.
		if (!StringFunctions.isNullOrEmpty(announceVer))
		{
			SharedPrefsHelper.writeStringSharedPref("VersionInformation", "AnnouncementVersion", announceVer);
			Logger.d("wrote AnnouncementVersion of " + announceVer + " to SharedPrefs");
		}
	}

}
