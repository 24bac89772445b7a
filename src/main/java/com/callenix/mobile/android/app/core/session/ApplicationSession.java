package com.callenix.mobile.android.app.core.session;

import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.accounts.provider.CategoryProvider;
import com.callenix.mobile.android.app.bank.autocircle.carbuying.services.dataobjects.USAADO;
import com.callenix.mobile.android.app.bank.autocircle.carbuying.services.dataobjects.ZagSelectedVehicleDO;
import com.callenix.mobile.android.app.bank.depositmobile.session.DepositSession;
import com.callenix.mobile.android.app.bank.depositmobile.utils.DepositUtils;
import com.callenix.mobile.android.app.bank.scancheck.dataobjects.ScanCheckUploadResponseDO;
import com.callenix.mobile.android.app.bank.scancheck.session.ScanCheckSession;
import com.callenix.mobile.android.app.common.MemberProfileServices;
import com.callenix.mobile.android.app.core.session.dynamicgrammar.DynamicGrammarDO;
import com.callenix.mobile.android.app.core.session.dynamicgrammar.DynamicGrammarHandler;
import com.callenix.mobile.android.app.core.session.socialmedia.SocialMediaSession;
import com.callenix.mobile.android.app.core.webview.session.WebViewSession;
import com.callenix.mobile.android.app.corp.offers.dataobjects.MobileOfferDO;
import com.callenix.mobile.android.app.corp.offers.services.MemberSurveyServices;
import com.callenix.mobile.android.inf.appStatus.AppProperties;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.authentication.CookieFacade;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.widget.common.hero.HeroIconHelper;

/**
 * The ApplicationSession Class is specific to the android client
 */
public class ApplicationSession extends BaseApplicationSession
{
	private DepositSession depositSession = new DepositSession();
	private ScanCheckSession scanCheckSession = new ScanCheckSession(); 
	//keep track of the POP UP survey//
	private boolean surveyShown = false;
	/* Determines if the user has accepted the Pop Opinion Lab survey */
	private static Boolean shouldPopOpinionLabSurvey = false;
	/**
	 * These flags are static and are not reset by clearApplicationSessionData(), so they keep
	 * their values across sessions within the process.
	 */
	private static Boolean isCreditCardProcessStarted = false;
	private static Boolean isPopOpinionLabSurveyLaunched = false;
	private static Boolean isPopOpinionLabSurveyEnabled = false;
	private static String CCprocessNotStartedURL="";
	private static String CCprocessCanceledURL="";
	private static Boolean isCCProcessCanceled= false;


	
	/**
	 * Autocircle car buying session
	 */
	private USAADO usaaObject = new USAADO();
	
	/**
	 * Zag car buying session
	 */
	private ZagSelectedVehicleDO zagSelectedVehicle = new ZagSelectedVehicleDO();
	
	/**
	 * ScanCheck upload response.
	 */
	private ScanCheckUploadResponseDO scanCheckUploadResponse = new ScanCheckUploadResponseDO();
	
	
	
	private SocialMediaSession socialMediaSession = new SocialMediaSession();
	
	private Thread.UncaughtExceptionHandler androidUncaughExceptionHandler;

	public boolean hasCrashThatNeedsReporting;
	
	/*
	 * Flag to determine if the user is in PFM Mode.
	 */
	private boolean pfmMode = true;
	private int pfmState= 0;
	private boolean shouldReloadMyAccounts = false;
	
	/**
	 * The Boolean has three states, and null means the value is not known yet.
	 */
	private Boolean socialMediaPilotSwitch = null;
	
	private String AppPackage = null;

	private String usaaNumber;

	
	/**
	 * flag to determine whether the MyUSAA activity has run onCreate during this app session
	 */
	public boolean hasRunMyUSAAActivityOnCreateThisAppSession;
	
	private MobileOfferDO[] jellyBeanOffer;
	
	
	
	/**
	 * Initialize Application - sets the build flags and domains, initializes the session
	 * and installs the crash handler.
	 */
	@Override
	public void onCreate() 
	{
		// This must be set first, because getInstance() is used by
		// ApplicationInitialization.initialize() and by the crash handler.
		this.instance = this;
		// The build flags are set before the domain setup below, because both init methods branch
		// on isMarketBuild().
		super.setMarketBuild(true);

		super.setWriteLogs(false);
		super.setAppName("androidApp");
		
		super.setProdQA(false);
		
		initMobileDomain();
		initNuanceDomain();
		
		super.setUpDemoMode();
		super.setShouldStayLoggedOn();
		
		if(!isMarketBuild())
			super.setWcmToolsetEnabled(SharedPrefsHelper.retrieveBooleanSharedPref("WcmToolset"));
		else
			setWcmToolsetEnabled(false);
		
		// The base onCreate runs after the domains and flags are in place and before any session
		// data is cleared or initialized.
		super.onCreate();

		clearApplicationSessionData();
		
		/** 
		 * Initialize any classes or processes that are crucial to the application
		 */
		ApplicationInitialization.initialize();
		

		// The handler in place before the crash handler is installed is kept here.
		androidUncaughExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

		final ClientConfigurationManager ccm = ClientConfigurationManager.getInstance();
		// The crash handler is installed when this is a market build and the config flag is on, or
		// when the HandleAppCrash pref is on. Both default to true, so a missing value enables it.
		if ((isMarketBuild() && 
			 ccm.getBooleanProperty("enterprise/nativeApp","shouldHandleCrash",true)) ||
			 SharedPrefsHelper.retrieveBooleanSharedPref("HandleAppCrash",true)) {
				Thread.setDefaultUncaughtExceptionHandler(handleAppCrash);
		}
	}

	/**
	 * This returns the object assigned in onCreate, so it should be called only after onCreate has
	 * run.
	 */
	public static ApplicationSession getInstance()
	{
		return (ApplicationSession) instance;
	}
	
	@Override
	public void clearApplicationSessionData()
	{
		// Null means the pilot switch has not been set since the last clear, and
		// isSocialMediaPilotSwitch() returns that null.
		socialMediaPilotSwitch = null;
		usaaNumber = "";
		setSurveyShown(false);
		//clear deposit session
		DepositUtils.destroySession();

		//Clear the categories table in the internal database
		getContentResolver().delete(CategoryProvider.CONTENT_URI, null, null);
		
		// These are reset so the message hub counts and the badge clearing happen again in the
		// next session.
		this.hasRetrievedMessageHubCounts = false;
		this.hasClearedAlertsAndActionsBadge = false;
		
		// This class clears its own state first and then the base class clears its state.
		super.clearApplicationSessionData();
	}
	
	public DepositSession getDepositSession()
	{	
		return depositSession;
	}
	
	/**
	 * Accessor method for the Zag selected vehicle object.
	 * @return the object containing the Zag selected vehicle data.
	 */
	public ZagSelectedVehicleDO getZagSelectedVehicle()
	{
		return zagSelectedVehicle;
	}
	
	public ScanCheckSession getScanCheckSession()
	{	
		return scanCheckSession;
	}
	
	/**
	 * Accessor method for the scan check upload response object
	 * @return the latest scan check upload response loaded into memory
	 */
	public ScanCheckUploadResponseDO getScanCheckUploadResponse()
	{
		return scanCheckUploadResponse;
	}
	

	
	@Override
	public boolean isMarketBuild()
	{
		return super.isMarketBuild();
	}
	
	protected String mobileNuanceIP = null;
	protected String mobileNuanceHost = null;
	
	public String getMobileNuanceIP()
	{
		return mobileNuanceIP;
	}

	public void setMobileNuanceIP(String mobileNuanceIP)
	{
		this.mobileNuanceIP = mobileNuanceIP;
	}

	@Override
	public String getMobileDomain() 
	{
		return super.getMobileDomain();
	}

	@Override
	public void setMobileDomian(String toBeMobileDomain)
	{
		// A domain change is ignored in market builds, so only non-market builds can point at
		// another domain.
		if(!isMarketBuild())
			super.setMobileDomian(toBeMobileDomain);
	}

	
	/**
	 * Market builds take the IP from a string resource. Other builds use the NuanceURL pref when
	 * it is non-empty and fall back to a different string resource otherwise.
	 */
	protected void initNuanceDomain() {
		if(isMarketBuild()){
			setMobileNuanceIP(getString(R.string.nuance_host_production));
		}else{
			String nuanceEnvUrl = SharedPrefsHelper.retrieveStringSharedPref("NuanceURL");
			if(!StringFunctions.isNullOrEmpty(nuanceEnvUrl)){				
				setMobileNuanceIP(nuanceEnvUrl);
			}else{
				setMobileNuanceIP(getString(R.string.nuance_host_test));
			}
		}
	}
	
	/**
	 * Non-market builds may override the domain through the EnvironmentUrl pref. An empty or
	 * missing pref falls back to the same default that market builds use.
	 */
	protected void initMobileDomain()
	{
		if (isMarketBuild())
		{
			mobileDomain = "https://mobile.callenix.com";
			
			if (!StringFunctions.isNullOrEmpty(""))
				targetEnvironment = "";
		}
		else
		{
			String envUrl = SharedPrefsHelper.retrieveStringSharedPref("EnvironmentUrl");
			if(!StringFunctions.isNullOrEmpty(envUrl)){				
				mobileDomain = envUrl;
			}else{
				mobileDomain = "https://mobile.callenix.com";
			}
		}
		super.initMobileDomain(mobileDomain);		
	}

	public int getPfmState(){
		return pfmState;
	}
	
	public void setPfmState(int state){
		pfmState =state;
	}
	
	/**
	 * @param surveyShown the surveyShown to set
	 */
	public void setSurveyShown(boolean surveyShown) {
		this.surveyShown = surveyShown;
	}
	
	public void setShouldReloadMyAccounts(boolean s){
		shouldReloadMyAccounts =s;
	}
	
	
	//Web view session object -- single
	private WebViewSession webViewSession;
	
	public WebViewSession getWebViewSession(){
		return webViewSession;
	}
	
	public  void setWebViewSession(WebViewSession session){
		webViewSession = session;
	}

	public Boolean isSocialMediaPilotSwitch()
	{
		return this.socialMediaPilotSwitch;
	}

	/**
	 * this indicate whether or not the social media pilot is enabled or not. 
	 * @param socialMediaPilotSwitch
	 */
	public void setSocialMediaPilotSwitch(boolean socialMediaPilotSwitch)
	{
		this.socialMediaPilotSwitch = socialMediaPilotSwitch;
	}

	// Calling individual application initializations in one initialize method to keep onAuth clean
	@Override
	public void onApplicationAuthentication() {
		// The base authentication handling runs before the profile request, the first-auth flag,
		// the offers and the grammar load.
		super.onApplicationAuthentication();
		MemberProfileServices.requestMemberProfile();
		SharedPrefsHelper.writeBooleanSharedPref("HasAuthenticatedAtLeastOnce", true);
		MemberSurveyServices.handleMobileOffers();

		 DynamicGrammarHandler handler = DynamicGrammarHandler.sharedInstance();
		 handler.loadGrammar();
	}
	/*
	 * Declared anything that needs to happen the very first time the application is run (i.e. migrations)
	 * after a fresh install or after an upgrade
	 */
	@Override
	public void onApplicationInstall() {
		// Both a fresh install and an update copy the hero images, so both code paths stay in
		// step.
		super.onApplicationInstall();
		
		HeroIconHelper.copyHeroImagesToExternalLocation();
	}

	/*
	 * Declared anything that needs to happen the very first time the application is run (i.e. migrations)
	 * after a fresh install or after an upgrade
	 */
	@Override
	public void onApplicationUpdate()
	{
		super.onApplicationUpdate();

		HeroIconHelper.copyHeroImagesToExternalLocation();
	}
	
	public String getAppPackage() {
		return AppPackage;
	}

	public void setAppPackage(String appPackage) {
		AppPackage = appPackage;
	}

		public String getUsaaNumber() {
			return usaaNumber;
		}

		public void setUsaaNumber(String usaaNumber) {
			this.usaaNumber = usaaNumber;
		}

		/**
		 * These keys store the crash flag and the last crash time in shared preferences between
		 * launches.
		 */
		public final String USAA_APP_DID_CRASH = "USAAAppDidCrashInLastSession";
		public final String USAA_CRASH_TIME_IN_MILLIS = "USAAAppCrashTimeInMillis";
		
		/**
		 * If a second crash comes within 5000 ms of the last recorded one, the app only marks
		 * itself killed and exits. Otherwise it records the crash details and then exits. For
		 * example, a last crash at 1,000,000 ms and a new one at 1,003,000 ms gives 1,003,000 <
		 * 1,005,000, so it exits at once.
		 */
		private Thread.UncaughtExceptionHandler handleAppCrash = new Thread.UncaughtExceptionHandler() {       
	        @Override
	        public void uncaughtException(Thread thread, Throwable ex) {

	        	Logger.e("APP IS CRASHING...");
	        	// This flag is cleared first, so it reads true only once a path reaches its own
	        	// write just before System.exit.
	        	SharedPrefsHelper.writeBooleanSharedPref("AppWasKilled", false);
	        	// A missing or unparsable stored time leaves this at 0, so any real clock fails
	        	// the 5-second check and the full record path runs.
	        	Long crashTime = 0l;
	        	if (!TextUtils.isEmpty(SharedPrefsHelper.retrieveStringSharedPref(getInstance().USAA_CRASH_TIME_IN_MILLIS))) {
	        		try {
	        			crashTime = Long.parseLong(SharedPrefsHelper.retrieveStringSharedPref(getInstance().USAA_CRASH_TIME_IN_MILLIS));
	        		} catch (NumberFormatException nfe) {
	        			nfe.printStackTrace();
	        		}
	        	}
	        	// we have to exit here and not let the process "finish" because we don't want the app to crash again.
	        	if (System.currentTimeMillis() < (crashTime + 5000)) {
	        		// We put this so that we can distinguish between a crash and something the user purposely closes
	            	SharedPrefsHelper.writeBooleanSharedPref("AppWasKilled", true);

	        		// if the crash occurred within 5 seconds of last crash don't create another crash log because the user is probably stuck in a loop of crashes.
	        		System.exit(0);
	        	}
	        	else {
		        	// put some info about the crash in the shared preferences
		        	SharedPrefsHelper.writeBooleanSharedPref(USAA_APP_DID_CRASH, true);

		        	if (AuthenticationManager.getInstance().shouldShowLoggedOnUI()) {
		        		SharedPrefsHelper.writeStringSharedPref("WasLoggedOn", "Yes");
		        	}
		        	else {
		        		SharedPrefsHelper.writeStringSharedPref("WasLoggedOn", "No");
		        	}

		        	final Display display = ((WindowManager) ApplicationSession.this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		        	// Rotation is measured from the display's natural orientation. 0 and 180 are
		        	// stored as Portrait, 90 and 270 as Landscape.
		        	if (display.getRotation() == Surface.ROTATION_0 || display.getRotation() == Surface.ROTATION_180 ) {
	                    // portrait
		        		SharedPrefsHelper.writeStringSharedPref("DeviceOrientation", "Portrait");
	                } 
	                else if(display.getRotation() == Surface.ROTATION_90 || display.getRotation() == Surface.ROTATION_270) {
	                    // landscape
		        		SharedPrefsHelper.writeStringSharedPref("DeviceOrientation", "Landscape");
	                }
		        	else {
		        		SharedPrefsHelper.writeStringSharedPref("DeviceOrientation", "Unknown");
		        	}

		        	SharedPrefsHelper.writeStringSharedPref("ExceptionType", ex.getClass().getName());

		        	// Only whether there was a session cookie is kept, not the cookie itself.
		        	String sessionCookie = CookieFacade.getInstance().getUsaaMobileDomainCookieValue("MobileMemberGlobalSession");
		        	SharedPrefsHelper.writeStringSharedPref("SessionCookie", TextUtils.isEmpty(sessionCookie) ? "" : "Yes");

		        	// An empty or null message writes nothing, so any CrashMessage already in
		        	// preferences stays.
		        	if(!TextUtils.isEmpty(ex.getMessage())) {
		        		SharedPrefsHelper.writeStringSharedPref("CrashMessage", ex.getMessage());
		        	}

		        	// The caused-by text is the type plus the trimmed trace of the deepest
		        	// throwable reached in the cause chain.
		        	String causedBy = getCausedByStackTrace(ex);
		        	if (!TextUtils.isEmpty(causedBy)) {
		            	String defaultStackTrace = EML.stackTraceElementsToString(ex.getStackTrace());
		            	defaultStackTrace = EML.trimStackTrace(defaultStackTrace);
		            	SharedPrefsHelper.writeStringSharedPref("StackTrace", "Caused By " + causedBy + "Default " + defaultStackTrace);
		            	SharedPrefsHelper.writeStringSharedPref("SimplifiedException", getSimplifiedException(ex, causedBy));
		        	}
		        	else {
		            	String defaultStackTrace = EML.stackTraceElementsToString(ex.getStackTrace());
		            	defaultStackTrace = EML.trimStackTrace(defaultStackTrace);
		            	SharedPrefsHelper.writeStringSharedPref("StackTrace", "Default " + defaultStackTrace);
		            	SharedPrefsHelper.writeStringSharedPref("SimplifiedException", getSimplifiedException(ex, defaultStackTrace));
		        	}

		            //put together the APP VERSION
		            SharedPrefsHelper.writeStringSharedPref("ApplicationVersion", AppProperties.getAppVersion());
		            
		    		// The crash time is stored so the next crash can apply the 5-second check.
		    		SharedPrefsHelper.writeStringSharedPref(USAA_CRASH_TIME_IN_MILLIS, Long.toString(System.currentTimeMillis()));
		    		
		    		SharedPrefsHelper.writeStringSharedPref("USAAAppCrashTimeInMillis", Long.toString(System.currentTimeMillis()));
		    			    		            

	            	Logger.e("About to Kill the App after the Crash...");
	            	SharedPrefsHelper.writeBooleanSharedPref("AppWasKilled", true);
	            	// Usage time is calculated before exit, because System.exit ends the process
	            	// and nothing runs after it.
	            	ApplicationSession.getInstance().calculateInAppUsageTime();
	            	System.exit(0);
		        	
	        	}
	        	
	        }

			// returns the type and trimmed stack trace of the deepest cause (at most 20 levels)
			private String getCausedByStackTrace(Throwable ex) {
				String localCausedBy = "";
				String exceptionType = "";
				int maxLoops = 20;
				int loops = 0;
				Throwable nestedCause = ex;
				// Each level with a stack trace overwrites the result, so the last level visited
				// wins. The cap of 20 keeps a looping cause chain from running forever.
				while (nestedCause != null && loops < maxLoops) {
					if (nestedCause.getStackTrace() != null) {
						loops++;
						Logger.e("Found a Caused By Stack Trace");
	        			String curStackTrace = EML.stackTraceElementsToString(nestedCause.getStackTrace());
		        		if (!TextUtils.isEmpty(localCausedBy) && curStackTrace.contains("com.callenix")) {
		        			localCausedBy = EML.trimStackTrace(curStackTrace);
		        			exceptionType = nestedCause.getClass().getName();
		        		}
		        		else {
		        			localCausedBy = EML.trimStackTrace(curStackTrace);
		        			exceptionType = nestedCause.getClass().getName();
		        		}
					}
					nestedCause = nestedCause.getCause();
				}
				// If no level had a stack trace, this returns a single space.
				return exceptionType + " " + localCausedBy;
			}

			private String getSimplifiedException(Throwable ex, String causedBy) {
				String simplifiedException = "";
				if (!TextUtils.isEmpty(causedBy) && causedBy.contains("com.callenix")) {
            		// keeping up to 100 characters starting at the first usaa frame
            		int start = causedBy.indexOf("com.callenix", 0);
            		// Math.min keeps the end inside the text. With start 40 in a 90-character
            		// text, the end is 90, so 50 characters are kept instead of reading out of
            		// range.
            		simplifiedException = causedBy.substring(start, Math.min(causedBy.length(), start + 100));
            	}
            	else if (ex != null && ex.getStackTrace() != null) {
            		// Without the package prefix, the top frame of the crashing throwable is used
            		// instead.
            		simplifiedException = ex.getStackTrace()[0].toString();
            	}
            	else {
            		simplifiedException = "No Exception";
            	}
				return simplifiedException;
			}

		};		
		
		public MobileOfferDO[] getJellyBeanOffers(){
			return jellyBeanOffer;
		}
		
		public void setJellyBeanOffers(MobileOfferDO[] offer){
			jellyBeanOffer= offer;
		}
		
		private DynamicGrammarDO dynamicGrammar = null;
		
		public boolean hasRetrievedMessageHubCounts = false;
		public boolean hasClearedAlertsAndActionsBadge = false;

		public void setShouldPopOpinionLabSurvey(boolean popOpinionLabSurvey) {
			shouldPopOpinionLabSurvey = popOpinionLabSurvey;
		}
		
		public boolean getShouldPopOpinionLabSurvey() {
			return shouldPopOpinionLabSurvey;
		}
		
		public boolean isCreditCardProcessStarted()
		{
			return isCreditCardProcessStarted;
		}
		
		public void setIsPopOpinionLabSurveyLaunched(boolean popOpinionLabSurveyLaunched) {
			isPopOpinionLabSurveyLaunched = popOpinionLabSurveyLaunched;
		}
		
		public boolean isPopOpinionLabSurveyLaunched() {
			return isPopOpinionLabSurveyLaunched;
		}
		
		public void setIsPopOpinionLabSurveyEnabled(boolean popOpinionLabSurveyEnabled) {
			isPopOpinionLabSurveyEnabled = popOpinionLabSurveyEnabled;
		}
		
		public boolean isPopOpinionLabSurveyEnabled() {
			return isPopOpinionLabSurveyEnabled;
		}

		public void setCCprocessNotStartedURL(String newURL) {
			CCprocessNotStartedURL = newURL;
		}
		
		public String getCCprocessNotStartedURL() {
			return CCprocessNotStartedURL;
		}
		
		public void setCCprocessCanceledURL(String newURL) {
			CCprocessCanceledURL = newURL;
		}
		
		public String getCCprocessCanceledURL() {
			return CCprocessCanceledURL;
		}
		
		public void setCreditCardProcessCanceled(boolean isProcesCanceled) {
			isCCProcessCanceled = isProcesCanceled;
		}
		
		public boolean isCreditCardProcessCanceled() {
			return isCCProcessCanceled;
		}
		
		
}
