package com.callenix.mobile.android.inf.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.callenix.mobile.android.inf.appStatus.AppStatusHandler;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.authentication.utils.AuthenticationConstants;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.LoggingManager;
import com.callenix.mobile.android.inf.logging.USAATagManager;
import com.callenix.mobile.android.inf.notification.NotificationsTokenSync;
import com.callenix.mobile.android.inf.utils.CryptoMessage;
import com.callenix.mobile.android.inf.utils.ImageCache;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.inf.utils.URLConstructor;
import com.callenix.mobile.android.inf.web.WebViewUtils;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * This class will keep a global possession of the current session. It holds
 * build flags, multi-task and demo settings, the mobile domain, deep dive state
 * and the app up time start mark.
 */

public class BaseApplicationSession extends Application implements SessionStateManager.ISessionStateChangeListener
{
	/**
	 * Defaults to true, so demo mode, the WCM toolset and the fragment details menu stay off until
	 * setMarketBuild(false).
	 */
	private boolean isMarketBuild = true;

	/**
	 * A reference to ProdQA alone configuration
	 */
	private boolean isProdQA = false;

	/**
	 * Whether logs should be written
	 */
	private boolean writeLogs = false;

	/**
	 * Should User Stay Logged on, now with "Feature Toggle"
	 */
	private boolean shouldStayLoggedOn = true;

	/**
	 * Should the app be killed.
	 */
	private boolean shouldAppBeKilled = false;

	/**
	 * Should re-launch app
	 */
	private boolean shouldDeepDive = false;

	private boolean isUsingMockPayload = false;

	/**
	 * Flag to enable demo mode
	 */
	private boolean demoMode = false;

	/**
	 * The ms of delay to add to a network request (demo only feature)
	 */
	private int demoNetworkDelay = 0;

	private AuthenticationConstants.DefaultAuthType authType = null;

	private boolean isWcmToolsetEnabled = false;

	/**
	 * The logging manager of the current session
	 */
	private LoggingManager loggingManager = null;

	/**
	 * MobileDomain
	 */
	protected String mobileDomain = "https://mobile.bank.example";

	/**
	 * Application name
	 */
	protected String appName;

	// Target
	protected String targetEnvironment;

	/**
	 * Created at field initialization so the constructor can register this object as a listener.
	 */
	private SessionStateManager sessionStateManager = new SessionStateManager();

	protected static BaseApplicationSession instance;

	/**
	 * Returns null until onCreate has run.
	 */
	public static BaseApplicationSession getInstance()
	{
		return instance;
	}

	/**
	 * Constructor
	 */
	public BaseApplicationSession()
	{
		sessionStateManager.addStateChangeListener(this);
	}

	@Override
	public void onCreate()
	{
		try
		{
			// Loads AsyncTask on the main thread during startup so its static state is set up
			// there first. A missing class is ignored.
			Class.forName("android.os.AsyncTask");
		}
		catch (ClassNotFoundException e)
		{
		}
		super.onCreate();
		// Must be set before the calls below, because checkVersionForAppUpdate reaches
		// getInstance() for its install and update callbacks.
		BaseApplicationSession.instance = this;
		registerActivityLifecycleCallbacks(new ApplicationActivityLifecycleCallbacks());
		USAATagManager.getInstance();
		Logger.v("Application onCreate() called");
		AuthenticationManager.getInstance();
		ApplicationInformationManager.checkVersionForAppUpdate();
		WebViewUtils.initUserAgent();
		// Initialized last. State changes arrive in onSessionStateChange, which uses the managers
		// set up above.
		sessionStateManager.initialize();
	}

	public void onTerminate()
	{
		super.onTerminate();
		LoggingManager.onApplicationExit();
	}

	/**
	 * @return
	 */
	public LoggingManager getLoggingManager()
	{
		return loggingManager;
	}

	/**
	 * Allows access to the session state manager
	 * 
	 * @return
	 */
	public SessionStateManager getSessionStateManager()
	{
		return sessionStateManager;
	}

	public boolean isMarketBuild()
	{
		return isMarketBuild;
	}

	public void setMarketBuild(boolean isMarketBuild)
	{
		this.isMarketBuild = isMarketBuild;
	}

	public boolean shouldWriteLogs()
	{
		return writeLogs;
	}

	public boolean isAppBackgrounded()
	{
		return sessionStateManager.isAppBackgrounded();
	}

	public AuthenticationConstants.DefaultAuthType getAuthType()
	{
		return authType;
	}

	public void setAuthType(AuthenticationConstants.DefaultAuthType authType)
	{
		this.authType = authType;
	}

	public void setWriteLogs(boolean writeLogs)
	{
		this.writeLogs = writeLogs;
	}

	/**
	 * Returns Mobile_Domain
	 */
	public String getMobileDomain()
	{
		return mobileDomain;
	}

	public String getAppName()
	{
		return appName;
	}

	protected void setAppName(String appName)
	{
		this.appName = appName;
	}

	/**
	 * Prefers a non-live mobile Domain if present.
	 * 
	 * @return mobileContentDomian
	 */
	public String getMobileContentDomain()
	{
		String mobileContentDomain = "https://content.bank.example";
		try
		{
			URI uri = new URI(mobileDomain);

			// Only the lowercased host is tested with substring matches, and the first match wins.
			// "wip", however, is looked for anywhere in the full domain string.
			String host = uri.getHost().toLowerCase();
			// app facilities dev/stg environment.
			if (host.contains("test") || host.contains("mt"))
			{
				if (mobileDomain.contains("wip"))
				{
					mobileContentDomain = "https://static-wip.bank.example";
				}
				else
				{
					mobileContentDomain = "https://static-stg.bank.example";
				}
			}
			else if (host.contains("mobileqa"))
			{
				mobileContentDomain = "https://content.bank.example/approved";
			}
		}
		catch (URISyntaxException e)
		{
			Logger.e("Invalid mobile domain: " + mobileDomain);
		}
		// The default content domain is returned when no host rule matches or the domain cannot be
		// parsed.
		return mobileContentDomain;
	}

	/**
	 * Sets Mobile_Domain
	 * 
	 * @param toBeMobileDomain
	 */
	public void setMobileDomian(String toBeMobileDomain)
	{
		// Any domain containing the production URL is reduced to that URL, after its target
		// environment is extracted. Unlike initMobileDomain, this has no market-build check and
		// leaves targetEnvironment unchanged for other domains.
		if (toBeMobileDomain.contains("https://mobile.bank.example"))
		{
			targetEnvironment = URLConstructor.retrieveTargetEnvironment(toBeMobileDomain);
			mobileDomain = "https://mobile.bank.example";
		}
		else
		{
			mobileDomain = toBeMobileDomain;
		}
	}

	public String getTargetEnvironment()
	{
		return targetEnvironment;
	}

	protected void initMobileDomain(String defaultMobileDomain)
	{
		// A null or empty default keeps the current mobile domain.
		if (!StringFunctions.isNullOrEmpty(defaultMobileDomain))
		{
			if (defaultMobileDomain.contains("https://mobile.bank.example"))
			{
				// The target environment is extracted only when this is not a market build.
				if (!isMarketBuild)
				{
					targetEnvironment = URLConstructor.retrieveTargetEnvironment(defaultMobileDomain);
				}
				mobileDomain = "https://mobile.bank.example";
			}
			else
			{
				mobileDomain = defaultMobileDomain;
				targetEnvironment = null;
			}
		}
	}

	public boolean shouldAppBeKilled()
	{
		return shouldAppBeKilled;
	}

	public void setAppShouldBeKilled()
	{
		this.shouldAppBeKilled = true;
	}

	/**
	 * @return
	 */
	public boolean isDemoMode()
	{
		// Always false in market builds, whatever flag is stored.
		return !isMarketBuild ? demoMode : false;
	}

	/**
	 * @return
	 */
	public boolean shouldStayLoggedOn()
	{
		return shouldStayLoggedOn;
	}

	/**
	 * Loads the demo mode settings from shared preferences; demo mode is always off
	 * in market builds.
	 */
	protected void setUpDemoMode()
	{
		if (!isMarketBuild)
		{
			demoMode = SharedPrefsHelper.retrieveBooleanSharedPref("DemoMode");
			try
			{
				// A missing or non-numeric preference falls back to a delay of 0 ms.
				demoNetworkDelay = Integer.parseInt(SharedPrefsHelper.retrieveStringSharedPref("DemoNetworkDelay"));
			}
			catch (Exception ex)
			{
				demoNetworkDelay = 0;
			}
		}
		else
		{
			this.demoMode = false;
			this.demoNetworkDelay = 0;
		}
	}

	public void setShouldStayLoggedOn()
	{
		// Defaults to true when the preference has never been written.
		shouldStayLoggedOn = SharedPrefsHelper.retrieveBooleanSharedPref("ISMULTITASKENABLE", true);
	}

	public void setMultiTaskMode(boolean multiTaskMode)
	{
		SharedPrefsHelper.writeBooleanSharedPref("ISMULTITASKENABLE", multiTaskMode);
		shouldStayLoggedOn = multiTaskMode;
	}

	/**
	 * getter for the demo network delay
	 * 
	 * @return
	 */
	public int getDemoNetworkDelay()
	{
		return !isMarketBuild ? demoNetworkDelay : 0;
	}

	/**
	 * setter for the demo network delay
	 * 
	 * @param demoNetworkDelay
	 */
	public void setDemoNetworkDelay(int demoNetworkDelay)
	{
		if (!isMarketBuild)
		{
			// Stored as a string so that setUpDemoMode can parse it back.
			SharedPrefsHelper.writeStringSharedPref("DemoNetworkDelay",
					demoNetworkDelay + "");
			this.demoNetworkDelay = demoNetworkDelay;
		}
	}

	public boolean isUsingMockPayload()
	{
		return isUsingMockPayload;
	}

	public boolean isWcmToolsetEnabled()
	{
		return isWcmToolsetEnabled;
	}

	public void setWcmToolsetEnabled(boolean isWcmToolsetEnabled)
	{
		if (!isMarketBuild)
		{
			this.isWcmToolsetEnabled = isWcmToolsetEnabled;
			SharedPrefsHelper.writeBooleanSharedPref("WcmToolset", isWcmToolsetEnabled);
		}
	}

	public void setProdQA(boolean isProdQa)
	{
		isProdQA = isProdQa;
	}

	public boolean isProdQA()
	{
		return isProdQA;
	}

	public void clearApplicationSessionData()
	{
		if (sessionStateManager != null)
		{
			sessionStateManager.clear();
		}
	}

	public void onApplicationAuthentication()
	{
		LoggingManager.onUserLogonSuccessful();
		NotificationsTokenSync.syncTokenWithUSAA();
	}

	/**
	 * Called when the session is resumed. Restarts logging and the configuration check,
	 * and relaunches the home screen unless this is the first launch or a deep dive.
	 */

	private void onResumeSession(boolean firstLaunch)
	{
		// Log App Up Time
		timeOfStartAppInMs = SystemClock.elapsedRealtime();

		ClientConfigurationManager.getInstance().addHandler(new AppStatusHandler());
		// Trigger the check for client configuration updates
		ClientConfigurationManager.getInstance().checkForUpdates();

		// Setup new Logging Manager
		loggingManager = new LoggingManager();
		LoggingManager.onApplicationStart();

		// First launch or a pending deep dive skips the relaunch. The deep dive flag is cleared
		// here, so it affects only one resume.
		if (!firstLaunch && !shouldDeepDive)
		{
			launchHomeScreen();
		}
		else
		{
			shouldDeepDive = false;
		}
	}

	/**
	 * Relaunches the launcher activity of this package.
	 */
	public void launchHomeScreen()
	{

		final PackageManager packageManager = getPackageManager();
		final Intent intent = packageManager.getLaunchIntentForPackage(getPackageName());
		intent.putExtra("StartOverRequested", true);
		// CLEAR_TOP with SINGLE_TOP reuses the existing launcher activity and drops everything
		// above it. NEW_TASK is required because this starts from the application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * This method can be called if the previous activity that launches is different from the launcher activity;
	 * in that case pass the previous activity as param
	 * 
	 * @param launchingActivity
	 */
	public void launchHomeScreen(Activity launchingActivity)
	{

		final PackageManager packageManager = getPackageManager();
		final Intent intent = packageManager.getLaunchIntentForPackage(getPackageName());
		intent.putExtra("StartOverRequested", true);
		// When an activity is passed, its context starts the intent, so only CLEAR_TOP is added.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Check if Activity was passed as param else use base application to call startactivity
		if (launchingActivity != null)
		{
			launchingActivity.startActivity(intent);
		}
		else
		{
			startActivity(intent);
		}
	}

	public void setShouldDeepDive(boolean shouldDeepDive)
	{
		this.shouldDeepDive = shouldDeepDive;
	}

	/**
	 * Log App Up Time
	 * 
	 * Marks the start time of the application in milliseconds. This will be used to calculate how long the app is up and
	 * must be stored using a primitive in case the OS loads an activity via a context not the application activity.
	 */
	private long timeOfStartAppInMs = 0;

	/**
	 * Calculates the amount of time the application was up. This method must only be called once as it will set the
	 * timeOfStartAppInMs value back to 0 to ensure it is called only once after setting it.
	 * 
	 * If the app was up for more than 30 minutes we will not write the value as it's probably an error and should not
	 * be used in the analytics
	 * 
	 * This will be called by the sessionStateManager state changes, but we want to make sure this method can also be
	 * called by this class too
	 */
	public void calculateInAppUsageTime()
	{
		// Uses the same clock as the start mark set in onResumeSession.
		calculateInAppUsageTime(SystemClock.elapsedRealtime());
	}

	/**
	 * Calculates the amount of time that an app was up, using the passed stop time.
	 * 
	 * @param timeOfStopAppInMs
	 */
	public void calculateInAppUsageTime(float timeOfStopAppInMs)
	{
		calculateInAppUsageTime((long) timeOfStopAppInMs);
	}

	private void calculateInAppUsageTime(long timeOfStopAppInMs)
	{
		Logger.v("calculateInAppUsageTime() called...");

		// Only calculate the app up time if we have a logical start time
		if (timeOfStartAppInMs > 0)
		{
			// For example, start 10000 ms and stop 70000 ms give 60 s.
			float appUpTime = (timeOfStopAppInMs - timeOfStartAppInMs) / 1000f;
			Logger.v("appUpTime before conditional=" + appUpTime);
			// Only values strictly between 0 and 1800 s (30 minutes) are stored. The start mark is
			// reset either way, so further calls do nothing until the next session resume.
			if (appUpTime < APP_MAX_TIME && appUpTime > 0)
			{
				SharedPrefsHelper.writeStringSharedPref("AppUpTime",
						Float.toString(appUpTime));
				Logger.v("AppUpTime" + "=" + appUpTime);
			}
			else
			{
				Logger.eml("Calculating App Up Time Exceeded Max Time.  Time=" + appUpTime);
			}
			timeOfStartAppInMs = 0;
		}
	}

	/**
	 * Constant for max amount of time the app can be up
	 */
	private static final float APP_MAX_TIME = 1800f; // in seconds
	
	@Override
	public void onSessionStateChange(int fromState, int toState, long timeStateChanged)
	{
		// A change to state 3 stops the up-time clock at the time of the change. A change to state
		// 0 resumes the session, and coming from -1 counts as first launch.
		if (3 == toState)
		{
			calculateInAppUsageTime(timeStateChanged);
		}

		if (toState == 0)
		{
			onResumeSession(fromState == -1);
		}
	}

	/**
	 * Called on the first launch after the installed version code increased.
	 */
	public void onApplicationUpdate()
	{
		CryptoMessage.convertCrypto();
	}

	/**
	 * Called on the first launch when no installed version code was stored.
	 */
	public void onApplicationInstall()
	{
		ImageCache.clearSDCachedImages();
		SharedPrefsHelper.writeIntSharedPref("CommonSharedPrefs",
				"cryptoVersion", 58);
	}
}
