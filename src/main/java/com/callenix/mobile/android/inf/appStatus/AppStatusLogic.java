package com.callenix.mobile.android.inf.appStatus;

import com.callenix.mobile.android.inf.clientconfig.FilteringException;
import com.callenix.mobile.android.inf.clientconfig.VersionDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.Calendar;
import java.util.Map;

/**
 * AppStatusLogic performs the app status logic checks. These checks
 * are described below:
 * 
 * 
 * 1.) If the app has been disabled.  If this is the case we must notify the
 * user that they can't use the app until they update.
 *	    a.) If the app has been disabled and there is no value for latest version
 * 		offered, then show a UI notifying the user that the app is disabled, close the app button.
 * 		If there is a latest version offered but it is not a version number, continue to the app.
 * 
 * 		b.) If the app has been disabled and there is a latest version offered and
 * 		it's value is in the form of a version number, then let the user have the option
 * 		to update to the offered version.
 * 
 * 2.) If the app has not been disabled:
 *   	a.) If the app is enabled, and there is no latest version offered, then there is nothing to do.
 *   	b.) If there is a latest version offered, and there is no value
 *   		for versionOffered in VersionInformation storage, then prompt the user to upgrade.
 *   	c.) If there is a latest version offered and there is an old value in VersionInformation storage
 *   		and the comparison with the old value in VersionInformation storage says it is newer, then prompt the
 *    		user to upgrade.
 *   	d.) Otherwise, if there is a latest version offered and there is an old value in VersionInformation,
 *   		then don't prompt the user to update.
 *   	e.) If there is a current remind request time, meaning the user previously requested to be reminded of
 *   		an upgrade later, then check to see that remind time has expired.  If it has expired, then show the 
 *   		user a reminder alert.  If the request time is left to the default value 0, meaning the user didn't request
 *   		any reminder alert then ignore.
 *
 * If the result is to continue to the app, the announcement properties are checked.
 */
public class AppStatusLogic {
	
	/**
	 * Check if app has been disabled by infrastructure.
	 * 
	 * @param appStatusProperties - map containing properties (strings/values)  
	 * 										from the server for this infrastructure.
	 * @return - status code that maps to: 
	 * 
	 *  5 = No upgrade is needed, nothing needs to be done
	 *  1 = Prompt user if they want to upgrade, or not
	 *  2 = Prompt user again if they want to upgrade if the reminder timer has expired, or if not
	 *  3 = the app has been shut off, the user has to upgrade
	 *  4 = the app is disabled and has no way to be reenabled
	 *  6 = an announcement should be shown
	 */
	public static int checkAppStatus(Map<String, String> appStatusProperties)
	{
		boolean isAppDisabled = false;
		String latestVersionOffered = "";
		boolean isValidVersionOffered = false;
		
		//specify default which is continue to app (5), incase errors occur below
		int appStatusState = 5;
		
		// get the property values
		if (null != appStatusProperties)
		{
			Logger.i("The appStatusProperties were not null, retrieve values for properties needed to perform logic check...");
			try{
				if ((appStatusProperties.containsKey("isAppDisabled")) &&
					!StringFunctions.isNullOrEmpty(appStatusProperties.get("isAppDisabled")))
				{
					// parseBoolean yields true only for "true" in any letter case. Every other
					// value leaves the app enabled.
					isAppDisabled = Boolean.parseBoolean(appStatusProperties.get("isAppDisabled"));
				}
	
				// retrieve latest version offered
				if ((appStatusProperties.containsKey("latestVersionOffered")) &&
					!StringFunctions.isNullOrEmpty(appStatusProperties.get("latestVersionOffered")))
				{
					latestVersionOffered = appStatusProperties.get("latestVersionOffered");
					//Now checking to see if the version sent in to this method was valid (i.e. a version number, or not)
					isValidVersionOffered = validateVersionOffered(latestVersionOffered);
				}
			}catch(NullPointerException npe){
				Logger.i("IsAppDisabled and/or LatestVersionOffered were null, error...");
				//If there was a problem setting these values from appStatusProperties then they were null
				isAppDisabled = false;
				latestVersionOffered = "";
				
			}

		}

		// App is disabled.
		if (isAppDisabled)
		{
			Logger.i("App is disabled");

			// Disabled with nothing offered gives 4 (no way out). Disabled with an invalid offer
			// gives 5. Disabled with a valid offer gives 3 (forced update).
			if (StringFunctions.isNullOrEmpty(latestVersionOffered))
			{
				// If there was no latest version for the user to upgrade.
				appStatusState = 4;

			} else if (!isValidVersionOffered)
			{
				// Version sent in was invalid
				appStatusState = 5;
			} else
			{
				// user should be able to reenable by upgrading
				appStatusState = 3;
			}
		} else
		{
			// The app is enabled (i.e. active)...
			Logger.i("App is enabled...");
			Logger.i("LatestVersionOffered is: " + latestVersionOffered);

			// no upgrade was offered?? 
			if (StringFunctions.isNullOrEmpty(latestVersionOffered))
			{
				// Server has determined user is running the most current version of the upgrade, or there was an error...user should be directed
				// to the main activity.
				Logger.i("Server has determined user is running the most current version of the upgrade, or there was an error...user should be directed to the main activity");
				appStatusState = 5;
			}
			else if(!isValidVersionOffered)
			{
				// incorrect format of version
				Logger.i("Version sent in was invalid...");
				appStatusState = 5;
			}
			else
			{
				// An upgrade was previously offered but there may be an option to be reminded later.
				// if the requestTime pref for reminder is set check if not expired
				Logger.i("Server has indicated an upgrade is available for the application...");
				// A stored non-zero reminder time takes priority. While it is set, the offered version is
				// not compared with the stored one.
				if (!StringFunctions.isNullOrEmpty(SharedPrefsHelper.retrieveStringSharedPref("VersionInformation", "ReminderRequestTime", true))
						&& 0 != Long.parseLong(SharedPrefsHelper.retrieveStringSharedPref("VersionInformation", "ReminderRequestTime", true)))
				{
					// Getting the time when the reminder request was made, if there was one made.
					// Retrieve value from shared prefs.
					Logger.i("Getting the time when the reminder request was made, if there was one made");
					long reminderRequestTime = Long.parseLong(SharedPrefsHelper.retrieveStringSharedPref("VersionInformation", "ReminderRequestTime", true));

					Logger.i("Time request for reminder was submitted: " + reminderRequestTime);

					// Get the value for the remindTimer.
					long timerLength;

					// default to one week (604800000 ms) if there is an exception getting reminderTimer.
					Logger.i("Comparing reminder request time to see if it is time to show the reminder...");

					// reminderTimer is in milliseconds. Missing, null or non-numeric values fall
					// back to 604800000 ms, which is seven days.
					if (appStatusProperties.containsKey("reminderTimer"))
					{
						try
						{
							timerLength = Long.parseLong(appStatusProperties.get("reminderTimer"));
						} catch (NumberFormatException nfe)
						{
							Logger.i("Reminder timer sent from server was invalid");
							timerLength = 604800000L;
						} catch (NullPointerException npe){
							Logger.i("Reminder timer was null");
							timerLength = 604800000L;
						}
					}
					else
					{
						timerLength = 604800000L;
						Logger.i("Set reminderTimer to default length of604800000");
					}

					// Date and time to be used for calculations
					Calendar curTime = Calendar.getInstance();
					long currentTime = curTime.getTimeInMillis();
					Logger.d("reminderRequest time: "	+ reminderRequestTime + " reminderTimer: "	+ timerLength	+ " currentTime: " + currentTime);

					// Number of miliseconds that the timer has left to countdown before reminder alert should be displayed
					long remainMilseconds = reminderRequestTime	+ timerLength- currentTime;

					// Show the reminder only if one was requested (time not 0) and its time has passed.
					if (0 != reminderRequestTime && remainMilseconds <= 0)
					{
						Logger.i("Reminder timer has expired, show the reminder dialog");
						appStatusState = 2;
					} else
					{
						// Reminder timer still has some time left, or no reminder was requested
						Logger.i("Reminder timer has not expired or user did not request a reminder, " + remainMilseconds
										+ " miliseconds still remaining. Returning that the user should be directed back to the main activity.");

						appStatusState = 5;
					}

				}
				else
				{
					// Reminder NOT requested...
					Logger.i("Reminder not requested...");

					// An empty stored version means no offer has been declined or deferred yet, so
					// the first prompt (1) is shown.
					if (StringFunctions.isNullOrEmpty(SharedPrefsHelper.retrieveStringSharedPref("VersionInformation", "LatestVersionOffered", true)))
					{
						// No upgrade has been declined before
						Logger.i("No upgrade has been offered, show UI FIRST_UPDATE_ALERT...");
						appStatusState = 1;
					}
					else
					{
						// Check for a new version of the upgrade.
						// Retrieving the last upgrade version that was offered
						Logger.i("Retrieving the last upgrade version that was offered");
						Logger.i("User has declined an upgrade previously, checking to see if that declined upgrade is the same as the currently offered one.");

						// If current version offered is "greater than" the previously offered version, then prompt the user to upgrade again.						
						if (compareVersions(SharedPrefsHelper.retrieveStringSharedPref("VersionInformation", "LatestVersionOffered", true),	latestVersionOffered, "gt"))
						{
							// the upgrade version offered is new since the last version the user declined, user should be prompt to upgrade again
							Logger.i("The current version being offered is more recent than the last one declined.");
							appStatusState = 1;
						}
						else
						{
							// the same upgrade version has already been declined, user should be directed back to the main activity
							Logger.i("The current version being offered has already been declined, continue to the main screen.");
							appStatusState = 5;
						}

					}// end else if user previously declined an upgrade
				}// end else for if reminder timer is expired

			}// end else for if an upgrade was previously offered but there may be an option to be reminded later

		}// end else for app directly disabled check

		//check if the app status returned from above and looked through app upgrade check.
		//If above returned to continue, then run checks for system announcements
		if(5 == appStatusState)
		{
			appStatusState = checkForAnnouncementPrompt(appStatusProperties);
		}
		
		return appStatusState;
	}// end definitions


	private static int checkForAnnouncementPrompt(Map<String, String> applicationStatusProperties)
	{
		// continue to app
		int defaultState = 5;
	
		//if Map is null or does not contain announcement properties
		//then don't display an announcement
		if(		null == applicationStatusProperties ||
				!applicationStatusProperties.containsKey("announcementVersion"))
		{
			return defaultState;
		}
		
		//get announcement version
		String currentAnnouncementVersion = applicationStatusProperties.get("announcementVersion");
		Logger.d("Current announcement version = " + currentAnnouncementVersion);
		
		//if this returned null or is set to 0 then there was nothing to prompt
		if(StringFunctions.isNullOrEmpty(currentAnnouncementVersion) || currentAnnouncementVersion.equalsIgnoreCase("0"))
		{
			return defaultState;
		}
		
		//if you make it this far check if the SS announcement version is different than the previous version
		String prevAnnouncementVersion = SharedPrefsHelper.retrieveStringSharedPref("VersionInformation", "AnnouncementVersion", true);
		Logger.d("Previous announcement version = " + prevAnnouncementVersion);
		
		//if the announcement has changed since the last one set, then display it
		if(!currentAnnouncementVersion.equals(prevAnnouncementVersion))
		{
			return 6;
		}
		
		//otherwise there was nothing to prompt
		return defaultState;
	}
	
	/**
	 * Method for comparing two version's of the application.
	 * 
	 * @param serverVersion - The version offered by the server.
	 * @param clientVersion - The version previously saved as having been
	 * offered to the user.
	 * @param comparisonWanted - (String) "gt" for greater than or "gtoe" for greater than or equal to
	 * 
	 * @return comparisonResult - result of clientVersion compared with serverVersion, false if a version could not be parsed
	 */
	public static boolean compareVersions(String serverVersion, String clientVersion, String comparisonWanted)
	{
		boolean comparisonResult = false;

		// Creating 2 new versionDO objects so can compare the versions
		VersionDO firstVersion = null;
		VersionDO secondVersion = null;
		// Compare the version offered to the previously offered upgrade.
		try
		{
			firstVersion = new VersionDO(serverVersion);
			secondVersion = new VersionDO(clientVersion);
		} catch (FilteringException x)
		{
			// A version that VersionDO cannot parse makes the result false for every comparison.
			return comparisonResult;
		}

		// Any comparisonWanted other than "gt" or "gtoe" (case ignored) also returns false.
		if ("gt".equalsIgnoreCase(comparisonWanted))
		{
			comparisonResult = secondVersion.isGreaterThan(firstVersion);
		} else if ("gtoe".equalsIgnoreCase(comparisonWanted))
		{
			comparisonResult = secondVersion.isGreaterOrEqual(firstVersion);
		} else
		{
			// No Comparison check with comparisonWanted String defined in this class.
			Logger.i("ERROR, comparisonWanted that was passed in had no match!!");
		}

		return comparisonResult;
	}// end definition

	/**
	 * Method validates the version is in the form of #.#.# or something similiar.
	 * 
	 * @param  latestVersionOfferedParameter - String to check
	 * 
	 * @return boolean - indicated whether it had the correct form or not.
	 */
	public static boolean validateVersionOffered(String latestVersionOfferedParameter)
	{
		//A valid latest version offered looks like 1.2 or 1.2.3
		//if it does not match, then "Version sent in was invalid"
		return (latestVersionOfferedParameter.matches("(\\.?(-|\\+)?[0-9]+(\\.[0-9]+)?)+"));
	}

}
