package com.callenix.mobile.android.inf.authentication;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.application.SessionStateManager;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonToken;
import com.callenix.mobile.android.inf.http.HttpUtils;
import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.USAATagManager;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.inf.utils.URLConstructor;
import com.callenix.mobile.android.inf.utils.USAAJsonUtility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The Class AuthenticationManager is the wrapper responsible for all things pertaining to authentication. The
 * coordinator is hidden behind this one entry point. Callers wishing to use services related to authentication
 * should obtain a handle: AuthenticationManager manager = AuthenticationManager.getInstance();
 */
public final class AuthenticationManager implements SessionStateManager.ISessionStateChangeListener {

    /** The instance. */
    private static volatile AuthenticationManager instance;
    
    /** The auth cord. */
    private AuthenticationCoordinator authCord;

    // The reference to the CookieFacade
    /** The cookie facade. */
    private CookieFacade cookieFacade = null;

    /** The started activity. */
    // The starting and started activity indicators.
    protected boolean startedActivity = true;
    
    /** The starting activity. */
    protected boolean startingActivity = false;
    
    /** The test creds. */
    // The test logon credentials.
    private Map<String, String> testCreds = null;
    
    /** The test users. */
    private Map<String, String>[] testUsers = null;
    
    /** The selected test user. */
    private String selectedTestUser;

    /** The Constant testUserIdSharedPrefsKey. */
    private final String testUserIdSharedPrefsKey = "TestUserID";

    /**
     * Gets the test credentials, with the selected test user as user name once they have been read.
     * 
     * @return the test credentials
     */
    public Map<String, String> getTestCredentials() {
        // The first call returns test user 0's own map from the cached array, with its stored
        // username. Later calls build a copy with username replaced by the selected test user, so
        // the cached map is never modified. An empty user array throws here.
        if (testCreds == null) {
            testCreds = getTestUsers()[0];
        } else {
            Map<String, String> newTestCreds = new HashMap<String, String>();
            for (String key : testCreds.keySet()) {
                newTestCreds.put(key, testCreds.get(key));
            }
            newTestCreds.put("username", getSelectedTestUser());
            testCreds = newTestCreds;
        }
        return testCreds;
    }

    /**
     * Obtain array of Maps, where each map is a row of data representing each test user and all data we reference them.
     * 
     * @return array of test users
     */
    @SuppressWarnings("unchecked")
    public Map<String, String>[] getTestUsers() {

        // Read from the assets JSON on first use only. After that, every caller gets the same
        // cached array and its maps.
        if (testUsers != null) {
            return testUsers;
        } else {
            testUsers = (Map<String, String>[])USAAJsonUtility.readJSONFromAssets(BaseApplicationSession.getInstance(), "demodata/authentication/TestAuthenticationCredentials.json", HashMap[].class);
        }

        return testUsers;
    }

    /**
     * Gets the selected test user.
     * 
     * @return the selected test user
     */
    public String getSelectedTestUser() {
        // return from memory If we have it cached.
        if (selectedTestUser != null && !selectedTestUser.isEmpty()) {
            return selectedTestUser;
        } else {
            // if not, read it from preferences
            selectedTestUser = SharedPrefsHelper.retrieveStringSharedPref(testUserIdSharedPrefsKey, true);
            // Null and empty both fall back to the first test user's username. The fallback is
            // cached in memory but not written to preferences.
            if ((selectedTestUser == null) || (selectedTestUser.isEmpty())) {
                // if it is not in preferences, return the first in our list and set it from there on out.
                selectedTestUser = getTestUsers()[0].get("username");
            }
        }
        return selectedTestUser;
    }

    /**
     * Sets the selected test user and stores it in preferences.
     * 
     * @param selectedTestUser the selected test user
     */
    public void setSelectedTestUser(String selectedTestUser) {
        this.selectedTestUser = selectedTestUser;
        // Cache and preferences are updated together, so getSelectedTestUser returns this value
        // without reading preferences.
        SharedPrefsHelper.writeStringSharedPref(testUserIdSharedPrefsKey, selectedTestUser);
    }

    /**
     * Instantiates a new authentication manager.
     */
    private AuthenticationManager() {
        // Both singletons are fetched here, and this manager registers for session state changes
        // once, on the first getInstance call.
        authCord = AuthenticationCoordinator.getInstance();
        cookieFacade = CookieFacade.getInstance();
        BaseApplicationSession.getInstance().getSessionStateManager().addStateChangeListener(this);
    }

    /**
     * Gets the single instance of AuthenticationManager.
     * 
     * @return single instance of AuthenticationManager
     */
    public static AuthenticationManager getInstance() {
        // Double-checked locking, as in the coordinator: the volatile field and the second null
        // check under the lock give one instance.
        if (instance == null) {
            synchronized (AuthenticationManager.class) {
                if (instance == null) {
                    instance = new AuthenticationManager();
                }
            }
        }
        return instance;
    }

    /**
     * Clear logon session data.
     */
    public void clearLogonSessionData() {
        authCord.clearLogonSessionData();
    }

    /**
     * Checks if is application authenticated.
     * 
     * @return true, if is application authenticated
     */
    public boolean shouldShowLoggedOnUI() {
        return authCord.hasApplicationAuthenticated();
    }

    /**
     * Authentication successful for.
     * 
     * @param mechanism the mechanism
     * @param urlRedirect the url redirect
     */
    public void authenticationSuccessfulFor(AuthMechanismType mechanism, String urlRedirect) {
        // The mechanism is logged with the device identifier before the coordinator acts. The tag
        // manager's logon type is set only after the coordinator returns.
        Map<String, String> metaData = new HashMap<String, String>();
        metaData.put("UUID", DeviceProperties.getDeviceIdentifier());
        EML.logEml("800000", "error", "warning", "Android Auth AuthManager.authenticationSuccessfulFor Mechanism=" + mechanism.name(), null, metaData);

        authCord.authenticationSuccessfulFor(mechanism, urlRedirect);

        USAATagManager.getInstance().setLogonType(mechanism.name());
    }

    /**
     * Authentication not successful for.
     * 
     * @param reason the reason
     */
    public void authenticationNotSuccessfulFor(AuthenticationDiscontinuanceReason reason) {
        authCord.authenticationNotSuccessfulFor(reason);
    }

    /**
     * Gets the visitor id.
     * 
     * @return the visitor id
     */
    public String getVisitorID() {
        return cookieFacade.getUsaaMobileDomainCookieValue("VisitorId");
    }

    /**
     * Gets the asi secure token.
     * 
     * @return the asi secure token
     */
    public String getAsiSecureToken() {
        return authCord.createAsiSecureToken();
    }

    /**
     * Processes received cookies. If they cannot be processed, the logon session data is cleared.
     * 
     * @param cookies the cookies
     * @param sentURL the sent url
     */
    public void processReceivedCookies(List<String> cookies, String sentURL) {
        // A failed cookie update clears the whole logon session. This also fails the head queued
        // authentication request and drops the rest.
        boolean success = cookieFacade.processReceivedCookies(cookies, sentURL);
        if (!success) {
            clearLogonSessionData();
            Logger.d("GLOBAL SESSION: INVAIDATED on URL: {}", sentURL);
        }
    }

    /**
     * Gets the cookies for url.
     * 
     * @param sendURL the send url
     * @return the cookies for url
     */
    public String getCookiesForUrl(String sendURL) {
        return cookieFacade.getCookiesForUrl(sendURL);
    }

    /**
     * Log cookies for url.
     * 
     * @param sendURL the send url
     */
    public void logCookiesForUrl(String sendURL) {
        cookieFacade.logCookiesForUrl(sendURL);
    }

    /**
     * Removes the non persistent cookies.
     */
    void removeNonPersistentCookies() {
        cookieFacade.removeNonPersistentCookies();
    }

    /**
     * Gets the usaa mobile domain cookie value.
     * 
     * @param cookieName the cookie name
     * @return the usaa mobile domain cookie value
     */
    String getUsaaMobileDomainCookieValue(String cookieName) {
        return cookieFacade.getUsaaMobileDomainCookieValue(cookieName);
    }

    /**
     * Adds the cookies to http client.
     * 
     * @param httpClient the http client
     * @param sendURL the send url
     */
    public void addCookiesToHttpClient(DefaultHttpClient httpClient, String sendURL) {
        cookieFacade.addCookiesToHttpClient(httpClient, sendURL);
    }

    /**
     * Persist cookies.
     */
    public void persistCookies() {
        cookieFacade.persistCookies();
    }

    /**
     * Gets the QA1 url.
     * 
     * @return the QA1 url
     */
    public String getQA1Url() {
        return URLConstructor.buildMobileURL("/inet/ent_mobile_services/QA1");
    }

    /**
     * Gets the QA2 url.
     * 
     * @return the QA2 url
     */
    public String getQA2Url() {
        return URLConstructor.buildMobileURL("/inet/ent_mobile_services/QA2");
    }

    /**
     * Gets the one time pass code step up auth url.
     * 
     * @return the one time pass code step up auth url
     */
    public String getOtcStepUpUrl() {
        return URLConstructor.buildMobileURL("/inet/ent_auth_otc/otc/stepUpCodeEntry");
    }

    /**
     * Checks if the url is a CP home page.
     * 
     * @param url the url
     * @return true, if the url contains one of the CP home paths
     */
    public boolean isCpHome(String url) {
        // Substring match anywhere in the url, including query text; a null url throws.
        return (url.contains("/inet/ent_home/CpHome") || url.contains("/inet/ent_home/MbCpHome"));
    }

    /**
     * Gets the QA2 teen url.
     * 
     * @return the qA2 teen url
     */
    public String getQA2TeenUrl() {
        // Unlike the QA1 and QA2 getters, this returns a relative path not passed through
        // buildMobileURL.
        return "/inet/ent_xfer/MbFundsTransfer?action=INIT";
    }

    /**
     * Handle web view on page finished.
     * 
     * @param url the url
     * @return true, if successful
     */
    public boolean handleWebViewOnPageFinished(String url) {
        return authCord.handleWebViewOnPageFinished(url);
    }

    /**
     * Checks if is guest mode enabled.
     * 
     * @return true, if is guest mode enabled
     */
    public boolean isGuestModeEnabled() {
        return authCord.isGuestModeEnabled();
    }

    /**
     * Sets the guest mode enabled.
     * 
     * @param guestModeEnabled the new guest mode enabled
     */
    public void setGuestModeEnabled(boolean guestModeEnabled) {
        authCord.setGuestModeEnabled(guestModeEnabled);
    }

    /**
     * Sets the quick logon enabled.
     * 
     * @param quickLogonEnabled the new quick logon enabled
     */
    public void setQuickLogonEnabled(boolean quickLogonEnabled) {
        authCord.setQuickLogonEnabled(quickLogonEnabled);
    }

    /**
     * Sets the quick logon token.
     * 
     * @param quickLogonToken the new quick logon token
     */
    public void setQuickLogonToken(QuickLogonToken quickLogonToken) {
        authCord.setQuickLogonToken(quickLogonToken);
    }

    /**
     * Gets the logon url.
     * 
     * @return the logon url
     */
    public String getLogonUrl() {
        return authCord.getLogonUrl();
    }

    /**
     * Checks if is in process of quick logon.
     * 
     * @return true, if is in process of quick logon
     */
    public boolean isInProcessOfQuickLogon() {
        return authCord.isInProcessOfQuickLogon();
    }

    /**
     * Checks if is quick logon enabled.
     * 
     * @return true, if is quick logon enabled
     */
    public boolean isQuickLogonEnabled() {
        return authCord.isQuickLogonEnabled();
    }

    /**
     * Gets the quick logon token.
     * 
     * @return the quick logon token
     */
    public QuickLogonToken getQuickLogonToken() {
        return authCord.getQuickLogonToken();
    }

    /**
     * Gets the one time pass code.
     * 
     * @return the one time pass code
     */
    public String getOneTimePassCode() {
        return authCord.getOneTimePassCode();
    }

    /**
     * Sets the one time pass code.
     * 
     * @param code the new last otp code
     */
    public void setLastOTPCode(String code) {
        authCord.setOneTimePassCode(code);
    }

    /**
     * Sets the in process of quick logon.
     * 
     * @param inProcessOfQuickLogon the new in process of quick logon
     */
    public void setInProcessOfQuickLogon(boolean inProcessOfQuickLogon) {
        authCord.setInProcessOfQuickLogon(inProcessOfQuickLogon);
    }

    /**
     * Checks a service response. A non-redirect response needs no authentication; a redirect is passed on to the
     * coordinator, which decides whether authentication is needed.
     * 
     * @param httpResponse the http resp
     * @param authDelegate the auth delegate
     */
    public void willHandleServiceResponse(HttpResponse httpResponse, AuthDelegate authDelegate) {
        // A non-redirect response goes straight back to the delegate without taking the
        // coordinator lock or joining the queue.
        if (!HttpUtils.isRedirect(httpResponse)) {
            authDelegate.handleAuthenticationNotRequired();
        } else {
            String authRedirectUrl = HttpUtils.getRedirectUrl(httpResponse);
            // AuthenticationRequest converts the redirect url with convertUrlHttps before the
            // coordinator decides on it.
            authCord.authenticateIfNecessary(new AuthenticationRequest(authRedirectUrl, authDelegate));
        }
    }

    /**
     * Passes a web view redirect on to the coordinator, which decides whether authentication is needed.
     * 
     * @param authRedirectUrl the auth redirect url
     * @param delegate the delegate
     */
    public void willHandleWebViewRequest(String authRedirectUrl, AuthDelegate delegate) {
        // Same path as a service redirect; the url is not checked for being a redirect here.
        authCord.authenticateIfNecessary(new AuthenticationRequest(authRedirectUrl, delegate));
    }

    /**
     * Sets the cross channel token.
     * 
     * @param xChannelToken the new cross channel token
     */
    public void setCrossChannelToken(String xChannelToken) {
        authCord.setCrossChannelToken(xChannelToken);
    }

    /**
     * Gets the cross channel token.
     */
    public String getCrossChannelToken() {
        return authCord.getCrossChannelToken();
    }

    /**
     * Handle cross channel token if exists.
     */
    public void handleCrossChannelTokenIfExists() {
        authCord.handleCrossChannelTokenIfExists();
    }

    @Override
    public void onSessionStateChange(int fromState, int toState, long elapsedTime) {
        // Entering state 3 clears the logon session; the state manager is re-initialized unless coming from state 2.
        if (3 == toState) {
            // Clearing also fails any pending authentication request as cancelled.
            clearLogonSessionData();
            if (2 != fromState) {
                BaseApplicationSession.getInstance().getSessionStateManager().initialize();
            }
        }
    }

    /**
     * Checks if is auth hijack.
     * 
     * @param redirectUrl the redirect url
     * @return true, if is auth hijack
     */
    boolean isAuthHijack(String redirectUrl) {
       return authCord.isAuthHijack(redirectUrl);
    }

    /**
     * Turns guest mode on and replays every queued authentication request as a success.
     */
    public void indecisionAuthenticationRequests() {
       authCord.indecisionAuthenticationRequests();
        
    }
}
