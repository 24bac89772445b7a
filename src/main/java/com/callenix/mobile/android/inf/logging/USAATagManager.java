package com.callenix.mobile.android.inf.logging;

import android.os.Build;
import android.text.TextUtils;

import com.tealium.library.Tealium;
import com.callenix.mobile.android.inf.appStatus.AppProperties;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.CookieFacade;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.services.MemberProfileManager;
import com.callenix.mobile.android.inf.utils.ClassUtils;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * This class contains the concrete implementations for using Tealium as a TagManager
 */
public class USAATagManager {
    
    /**
     * Created lazily in getInstance(). The constructor runs initialize(), so the first
     * getInstance() call starts Tealium when tag management is enabled.
     */
    private static USAATagManager instance = null;
    /**
     * Stays false while tag management is disabled. isReadyToTrack() retries initialize() on every
     * call until this is true, so enabling the config later takes effect without a restart.
     */
    private boolean initialized = false;
    /**
     * Set once any UUID cookie has been added. While false, every isReadyToTrack() call tries
     * again, because the stored uuid may not exist yet when initialize() runs.
     */
    private boolean cookieAdded = false;
    /**
     * This main initialization method is called by the getInstance() method
     */
    protected USAATagManager() {
        initialize();
    }
    
    private synchronized void initialize() {
        if (isEnabled()) {
            // Tealium must be initialized and its startup finalized before global custom data or
            // track calls are made.
            Tealium.initialize(BaseApplicationSession.getInstance().getApplicationContext(), "TEALIUM_ACCOUNT", "android", "prod", 34);
            Tealium.setMobileHtmlUrlOverride("https://tms.finco.example/android/prod/mobile.html");
            Tealium.finalizeStartup();
            // Log the app type and platform ("Native" / "Android")
            addTagGlobalCustomData("USAATagManager.pageType", "native");
            addTagGlobalCustomData("USAATagManager.platform", "and");
            addTagGlobalCustomData("USAATagManager.logonType", "not_logged_on");
            // Dots become underscores, e.g. version "5.2.1" is sent as "5_2_1".
            addTagGlobalCustomData("USAATagManager.appVersion", AppProperties.getAppVersion().replace(".", "_"));
            addTagGlobalCustomData("USAATagManager.operatingSystemVersion", Build.VERSION.RELEASE.replace(".", "_"));
            // The model is lowercased and hyphens become underscores, e.g. "SM-G930F" becomes
            // "sm_g930f".
            addTagGlobalCustomData("USAATagManager.deviceModel", Build.MODEL.toLowerCase(Locale.ROOT).replace("-", "_"));
            // Add custom cookies so we can identify common App data on a backend
            addUUIDCookieToSession();
            // cookie->'tagmanager_app_platform': 'and'
            CookieFacade.getInstance().addCookieToSession("tagmanager_app_platform", "and", ".finco.example", 2600000L);
            // Set only after every startup step has run, so a startup that throws part way is
            // retried later.
            initialized = true;
            Logger.v("Tag Manager Initialized");
        }
    }

    public static USAATagManager getInstance() {
        if (instance == null) {
            instance = new USAATagManager();
        }
        return instance;
    }
    
    /**
     * Returns null or empty when the "tealium.sp" preferences hold no uuid. The caller treats both
     * as absent.
     */
    private String getUUID() {
        String uuid = null;
        uuid = SharedPrefsHelper.retrieveStringSharedPref("tealium.sp", "uuid", false);
        return uuid;
    }
    
    /**
     * Returns whether this call added the cookie. The local flag shadows the field, and the field
     * only ever goes from false to true here.
     */
    private boolean addUUIDCookieToSession() {
        boolean cookieAdded = false;
        String uuid = getUUID();
        // cookie->'app_uuid': the Tealium uuid
        if (!StringFunctions.isNullOrEmpty(uuid)) {
            CookieFacade.getInstance().addCookieToSession("app_uuid", uuid, ".finco.example", 2600000L);
            cookieAdded = true;
            this.cookieAdded = true;
        }
        return cookieAdded;
    }
    
    /**
     * This call registers a page view in external tracking systems.
     * 
     * @param page      Object that implements the @ITaggablePage interface
     * 
     * @return True/False if view was processed
     */
    public boolean trackView(Object page) {
    	// page must be non-null, because its class is read here before any check.
    	Logger.v("Tracked page view: {}", page.getClass().getName());
        boolean trackedView = false;
        
        // If we're implementing this ITaggablePage interface and our client key "isTagManagerEnabled" isn't set to false we'll continue on to track this view.
        if (isReadyToTrack() && page instanceof ITaggablePage) {

        	// Map that is used to send meta data to our reporting provider
        	Map<String, String> tealiumMap = new HashMap<String, String>();
        	// Adds the simple class name of the page
        	String className = ClassUtils.getSimpleClassNameForObject(page);
            // The screen_title key is left out when no simple class name is available.
            if (!StringFunctions.isNullOrEmpty(className))
                tealiumMap.put("screen_title", className);
            // Checks to see if we're returning a null PageTypeDO
            PageTypeDO pageInfo = ((ITaggablePage)page).getPageInfo();
            // Without page info nothing is sent and false is returned, even for an ITaggablePage.
            if (pageInfo != null) {
            	tealiumMap.putAll(addPageTypeDataToTealium(pageInfo));
            	Tealium.track(page, tealiumMap, "view");
            	Logger.v("Tracked page view: {}", className);
                trackedView = true;
            } else {
            	Logger.eml("Tag Manager unable to obtain PageTypeDO from: " + className);
            }
            
        } 
        
        return trackedView;        
        
    }
    
    /**
     * pageDO must be non-null, because its description is logged after tracking.
     */
    public boolean trackCustomView(PageTypeDO pageDO) {
        boolean trackedView = false;
        if (isReadyToTrack()) {
            Map<String, String> tealiumMap = new HashMap<String, String>();
            
            tealiumMap = addPageTypeDataToTealium(pageDO);
            // No page object is passed, so the view is described only by the map.
            Tealium.track(null, tealiumMap, "view");
            trackedView = true;
            Logger.v("Tracked custom page view: {}", pageDO.pageDescription);
        }
        return trackedView;  
    }
    
    private boolean isInitialized() {
        return this.initialized;
    }
    
    private boolean isReadyToTrack() {
        boolean isReady = false;
        // Everything is ready to go
        if (isEnabled()) {
            if (!isInitialized())
                initialize();
            // Lets make sure the cookie was created before sending this message
            if (!this.cookieAdded)
                addUUIDCookieToSession();
            isReady = true;
        }
        return isReady;
    }
    
    /**
     * Defaults to enabled when the client configuration does not define the property.
     */
    private boolean isEnabled() {
        return ClientConfigurationManager.getInstance().getBooleanProperty("enterprise/nativeInf", 
                "isTagManagerEnabled", true);
    }
    /**
     * Builds the hashmap with all required fields to report a new page view to back-end reporting services
     * @param pageDO
     * @return
     */
    private Map<String, String> addPageTypeDataToTealium(PageTypeDO pageDO) {
        Map<String, String> tealiumMap = new HashMap<String, String>();
        if (pageDO != null) {
            // Null fields are stored as null values. Only eventName is skipped when it is null or
            // empty.
            tealiumMap.put("USAATagManager.activityType", pageDO.activityType);
            tealiumMap.put("USAATagManager.businessUnit", pageDO.businessUnit);
            tealiumMap.put("USAATagManager.productLOB", pageDO.productLOB);
            tealiumMap.put("USAATagManager.productOfferedList", pageDO.productOffered);
            tealiumMap.put("USAATagManager.productQualifierList", pageDO.productQualifier);
            tealiumMap.put("USAATagManager.flowType", pageDO.flowType);
            tealiumMap.put("USAATagManager.pageDescription", pageDO.pageDescription);
            if (!TextUtils.isEmpty(pageDO.eventName))
                tealiumMap.put("USAATagManager.eventName", pageDO.eventName);
        }
        return tealiumMap;
    }
    
    private void addTagGlobalCustomData(String customKey, String customValue) {
        Tealium.addGlobalCustomData(Tealium.map(customKey, customValue));
    }
    
    public void setLogonType(String logonMechanism) {
        // Nothing is set while disabled. Only the exact string "QUICK_LOGON" counts as quick
        // logon; any other value, including null, is reported as other_logon.
        if (isReadyToTrack()) {
            // Add Quick Logon Type
            if ("QUICK_LOGON".equals(logonMechanism))
                addTagGlobalCustomData("USAATagManager.logonType", "quick_logon");
            else
                addTagGlobalCustomData("USAATagManager.logonType", "other_logon");
        }
    }
    
    /**
     * Does nothing until a member profile is loaded.
     */
    public void addDAIDGlobalVariable() {
        // We'll set the DAID as a global value after we have access to it in the member profile.
        if (MemberProfileManager.getInstance().getMemberProfileDO() != null)
            addTagGlobalCustomData("USAATagManager.daId", MemberProfileManager.getInstance().getMemberProfileDO().getDaID());
    }
    
    /**
     * Restores the same logonType value that initialize() sets at startup.
     */
    public void onLogOff() {
        // Reset the logon type once the member has logged off
        addTagGlobalCustomData("USAATagManager.logonType", "not_logged_on");
    }
}
