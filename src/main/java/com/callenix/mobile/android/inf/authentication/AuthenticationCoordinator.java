package com.callenix.mobile.android.inf.authentication;

import android.content.Intent;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonToken;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.LoggingManager;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.ServiceRequestAuthDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.inf.utils.URLConstructor;

import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * The Class AuthenticationCoordinator.
 */
class AuthenticationCoordinator {
    
    /** The instance. */
    private static volatile AuthenticationCoordinator instance;
    
    /** The in process of quick logon. */
    private boolean inProcessOfQuickLogon = false;
    
    /** The quick logon token. */
    private QuickLogonToken quickLogonToken = null;
    
    /** The authentication context. */
    private AuthenticationContext authenticationContext = new AuthenticationContext();

    /** The auth requests. */
    private Deque<AuthenticationRequest> authRequests = new LinkedBlockingDeque<AuthenticationRequest>();
    
    /** The scoring engine. */
    private AuthenticationScoringEngine scoringEngine = null;

    /** Instantiates a new authentication coordinator. */
    private AuthenticationCoordinator() {
        scoringEngine = AuthenticationScoringEngine.getInstance();
    }
    
    /**
     * Gets the single instance of AuthenticationCoordinator.
     * 
     * @return single instance of AuthenticationCoordinator
     */
    static AuthenticationCoordinator getInstance() {
        // Double-checked locking. The volatile field makes the unlocked read see a fully built
        // instance, and the second check under the lock stops two threads that both saw null from
        // each creating one.
        if (instance == null) {
            synchronized (AuthenticationCoordinator.class) {
                if (instance == null) {
                    instance = new AuthenticationCoordinator();
                }
            }
        }
        return instance;
    }

    /**
     * Launch web auth.
     * 
     * @param authMechanismUrl the authentication mechanism url
     */
    private void launchWebAuth(String authMechanismUrl) {
        URLConstructor.buildMobileURL(authMechanismUrl);

        Intent intent = new Intent(BaseApplicationSession.getInstance(), WebBasedAuthenticationActivity.class);
        intent.putExtra("AUTH_URL", authMechanismUrl);
        // Needed because the activity is started from the application context, not an Activity;
        // Android rejects such a start without a new task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplicationSession.getInstance().startActivity(intent);
    }

    
    /**
     * Indecision authentication requests.
     * 
     * @param guestModeEnabled the guest mode enabled
     */
    void indecisionAuthenticationRequests(boolean guestModeEnabled) {
        // Guest mode is stored first. Then every queued request is marked undecided and all of
        // them are replayed as successes, so none is decided again here.
        authenticationContext.setGuestModeEnabled(guestModeEnabled);
        Iterator<AuthenticationRequest> iter = authRequests.iterator();
        while (iter.hasNext()) {
            AuthenticationRequest request = iter.next();
            request.setDecisioned(false);
        }
        retryAllRequestsInDeque();
    }
    
    /**
     * Indecision authentication requests.
     */
    void indecisionAuthenticationRequests() {
        // Shorthand that turns guest mode on.
        indecisionAuthenticationRequests(true);
    }
    
    /**
     * Handle web view on page finished.
     * 
     * @param url the url
     * @return true, if successful
     */
    boolean handleWebViewOnPageFinished(String url) {
        // Cookies are persisted for every finished page, including the logoff page, before the
        // session is cleared. The result is always false.
        AuthenticationManager.getInstance().persistCookies();
        if (url.contains("/inet/ent_logon/Logoff")) {
            clearLogonSessionData();
        }
        return false;
    }
    
    /**
     * Checks if is quick logon enabled.
     * 
     * @return true, if is quick logon enabled
     */
    boolean isQuickLogonEnabled() {
        return authenticationContext.isQuickLogonEnabled();
    }
    
    /**
     * Checks if is in process of quick logon.
     * 
     * @return true, if is in process of quick logon
     */
    boolean isInProcessOfQuickLogon() {
        return inProcessOfQuickLogon;
    }
    
    /**
     * Checks if is guest mode enabled.
     * 
     * @return true, if is guest mode enabled
     */
    boolean isGuestModeEnabled() {
        return authenticationContext.isGuestModeEnabled();
    }
    
    /**
     * Sets the in process of quick logon.
     * 
     * @param inProcessOfQuickLogon the new in process of quick logon
     */
    void setInProcessOfQuickLogon(boolean inProcessOfQuickLogon) {
        this.inProcessOfQuickLogon = inProcessOfQuickLogon;
    }

    /**
     * Sets the one time pass code.
     * 
     * @param oneTimePassCode the new one time pass code
     */
    void setOneTimePassCode(String oneTimePassCode) {
        authenticationContext.setOneTimePassCode(oneTimePassCode);
    }

    /**
     * Gets the one time pass code.
     * 
     * @return the one time pass code
     */
    String getOneTimePassCode() {
        return authenticationContext.getOneTimePassCode();
    }

    /**
     * Sets the quick logon enabled.
     * 
     * @param quickLogonEnabled the new quick logon enabled
     */
    void setQuickLogonEnabled(boolean quickLogonEnabled) {
        authenticationContext.setIsQuickLogonEnabled(quickLogonEnabled);
    }
    
    /**
     * Sets the quick logon token.
     * 
     * @param quickLogonToken the new quick logon token
     */
    void setQuickLogonToken(QuickLogonToken quickLogonToken) {
        this.quickLogonToken = quickLogonToken;
    }
    
    /**
     * Gets the logon url.
     * 
     * @return the logon url
     */
    String getLogonUrl() {
        return "/inet/ent_logon/Logon";
    }
    
    /**
     * Gets the quick logon token.
     * 
     * @return the quick logon token
     */
    QuickLogonToken getQuickLogonToken() {
        return quickLogonToken;
    }
    
    /**
     * Sets the cross channel token.
     * 
     * @param xChannelToken the new cross channel token
     */
    void setCrossChannelToken(String xChannelToken) {
        authenticationContext.setCrossChannelToken(xChannelToken);
    }

    /**
     * Gets the cross channel token.
     * 
     * @return the cross channel token
     */
    String getCrossChannelToken() {
        return authenticationContext.getCrossChannelToken();
    }
    
    /**
     * Request authentication. Launches the UI for the given mechanism; while the app is backgrounded only quick logon
     * and web authentication are launched, anything else cancels the authentication event.
     * 
     * @param authMechanism the authentication mechanism
     * @param delegate the delegate
     */
    void requestAuthenticationFor(AuthMechanism authMechanism, AuthDelegate delegate) {

        // Only quick logon and web authentication may start while the app is backgrounded. Any
        // other mechanism cancels: the head request gets a failure and every other queued request
        // is dropped without a callback.
        if (BaseApplicationSession.getInstance().isAppBackgrounded() 
                && authMechanism.getMechanismType() != AuthMechanismType.QUICK_LOGON
                && authMechanism.getMechanismType() != AuthMechanismType.WEB_AUTHENTICATION) {
            authenticationNotSuccessfulFor(AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED);
        } else {
    
            switch (authMechanism.getMechanismType()) {
                case X_CHANNEL:
                    // Validation starts no activity, and the delegate is not used, so a null
                    // delegate is accepted for this type.
                    new XChannelTokenValidation().validateXChannelToken(); 
                    break;
                case QUICK_LOGON:
                    
                    // When the service request's client delegate can show the quick logon widget
                    // itself, it does so and no activity is started.
                    if (delegate instanceof ServiceRequestAuthDelegate) {
                        IClientServicesDelegate usaaRequestDelegate = ((ServiceRequestAuthDelegate)delegate).getRequest().getDelegate();
                        if (usaaRequestDelegate instanceof IQuickLogonWidgetDelegate) {
                            ((IQuickLogonWidgetDelegate) usaaRequestDelegate).displayQuickLogon();
                            return;
                        }
                    }
                    Intent intent = new Intent(BaseApplicationSession.getInstance(), QuickLogonActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplicationSession.getInstance().startActivity(intent);
                    break;
                case USERNAME_PASSWORD:
                    Intent upIntent = new Intent(BaseApplicationSession.getInstance(), UsernamePasswordActivity.class);
                    // Tells the username and password screen it was opened while quick logon is
                    // being set up from settings.
                    if (isSettingsQuickLogonFragment(delegate)) {
                        upIntent.putExtra("isSettingUpQuickLogon", true);
                    }
                    upIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplicationSession.getInstance().startActivity(upIntent);
                    break;
                case PIN_AUTH:
                    Intent pinIntent = new Intent(BaseApplicationSession.getInstance(), PinActivity.class);
                    pinIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplicationSession.getInstance().startActivity(pinIntent);
                    break;
                case RESET_PIN_AUTH:
                    Intent resetPinIntent = new Intent(BaseApplicationSession.getInstance(), ResetPinActivity.class);
                    resetPinIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplicationSession.getInstance().startActivity(resetPinIntent);
                    break;
                case SECURITY_QUESTIONS:
                    Intent secQuesIntent = new Intent(BaseApplicationSession.getInstance(), SecurityQuestionActivity.class);
                    secQuesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplicationSession.getInstance().startActivity(secQuesIntent);
                    break;
                // OTC, web authentication and any type without its own case all open the web flow
                // with the mechanism URL.
                case OTC:
                    launchWebAuth(authMechanism.getMechanismUrl());
                    break;
                case WEB_AUTHENTICATION:
                default:
                    launchWebAuth(authMechanism.getMechanismUrl());
                    break;
            }
        }
        
    }
    
    /**
     * Checks if is settings quick logon fragment.
     * 
     * @param authDelegate the auth delegate
     * @return true, if is settings quick logon fragment
     */
    private boolean isSettingsQuickLogonFragment(AuthDelegate authDelegate) {
        boolean isSettingsQuickLogonFragment = false;
        
        if (authDelegate == null) {
            return isSettingsQuickLogonFragment;
        }

        if (authDelegate instanceof ServiceRequestAuthDelegate) {
            ServiceRequestAuthDelegate serviceRequestAuthDelegate = (ServiceRequestAuthDelegate)authDelegate;
            USAAServiceRequest serviceRequest = serviceRequestAuthDelegate.getRequest();
            if (serviceRequest != null) {
                IClientServicesDelegate clientServicesDelegate = serviceRequest.getDelegate();
                if (clientServicesDelegate != null) {
                    // Matched by fully qualified runtime class name, so this module needs no
                    // compile-time reference to that class. A subclass, rename or move of it no
                    // longer matches.
                    if ("com.callenix.mobile.android.app.common.settings.SettingsQuickLogonFragment".equals(clientServicesDelegate.getClass().getName())) {
                        isSettingsQuickLogonFragment = true;
                    }
                }
            }
        }
        return isSettingsQuickLogonFragment;
    }

    /**
     * Sets the guest mode enabled.
     * 
     * @param guestModeEnabled the new guest mode enabled
     */
    void setGuestModeEnabled(boolean guestModeEnabled) {
        authenticationContext.setGuestModeEnabled(guestModeEnabled);
    }

    /**
     * Authenticate if necessary.
     * 
     * @param authenticationRequest the authentication request
     */
    void authenticateIfNecessary(AuthenticationRequest authenticationRequest) {
        
        // Holds the same class lock as getInstance, so concurrent redirects are queued one at a
        // time.
        synchronized (AuthenticationCoordinator.class) {
            // Demo mode never requires authentication.
            if (BaseApplicationSession.getInstance().isDemoMode()) {
                authenticationRequest.getRequestor().handleAuthenticationNotRequired();
            } else if (scoringEngine.isAuthRedirect(authenticationRequest.getRedirectUrl())) {
                
                // The requestor learns that authentication is required before it is queued, so it
                // is told before any decision or UI starts.
                authenticationRequest.getRequestor().handleAuthenticationRequired();
                authRequests.add(authenticationRequest);
                
                // Only the request that brings the queue size to 1 starts a decision. Later ones
                // wait, and are resolved together when that authentication succeeds or fails.
                if (authRequests.size() == 1) {
                    decisionAuthenticationRequest(authenticationRequest.getRedirectUrl());
                }
            } else {
                
                authenticationRequest.getRequestor().handleAuthenticationNotRequired();
            }
        }
    }
    
    /**
     * Retry all requests in deque.
     */
    private void retryAllRequestsInDeque() {
        // Every queued requestor is told of success, in queue order, and only then is the queue
        // emptied.
        if (!authRequests.isEmpty()) {
            Iterator<AuthenticationRequest> iter = authRequests.iterator();
            while (iter.hasNext()) {
                AuthenticationRequest request = iter.next();
                request.getRequestor().handleAuthenticationSuccess();
            }
            authRequests.clear();
        }
    }
    
    /**
     * Asks the scoring engine for the mechanism needed and either requests it for the first queued request or retries
     * all queued requests.
     * 
     * @param redirectUrl the redirect url
     */
    private void decisionAuthenticationRequest(String redirectUrl) {

        // Precondition: the queue is non-empty, since peek() below returns null on an empty deque.
        // The head request stays queued while its mechanism runs; a later success or failure call
        // removes it.
        AuthMechanism authMechanism = scoringEngine.decision(redirectUrl, authenticationContext);

        // NOT_REQUIRED and RETRY both replay all queued requests as successes without showing any
        // UI.
        if (AuthMechanismType.NOT_REQUIRED.equals(authMechanism.getMechanismType())
                || AuthMechanismType.RETRY.equals(authMechanism.getMechanismType())) {
            retryAllRequestsInDeque();
        } else {
            requestAuthenticationFor(authMechanism, authRequests.peek().getRequestor());
        }
    }

    /**
     * Creates the asi secure token.
     * 
     * @return the string
     */
    String createAsiSecureToken() {
        // Empty string, not null, when the global session cookie is absent or empty; otherwise the
        // md5 of the cookie value.
        String token = "";

        String usaaMobileGlobalSession = AuthenticationManager.getInstance().getUsaaMobileDomainCookieValue("MobileMemberGlobalSession");

        if (!StringFunctions.isNullOrEmpty(usaaMobileGlobalSession)) {
            token = ServiceRequestHelper.md5(usaaMobileGlobalSession);
        }
        return token;
    }

    /**
     * Clear logon session data.
     */
    void clearLogonSessionData() {
        Logger.v("clearLogonSessionData called");
        LoggingManager.onUserLogoffSuccessful();
        BaseApplicationSession.getInstance().clearApplicationSessionData();
        AuthenticationManager.getInstance().removeNonPersistentCookies();
        
        // Fails the head queued request as cancelled and drops the rest before the context is
        // cleared.
        authenticationNotSuccessfulFor(AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED);
        authenticationContext.clear();
    }


    /**
     * Authentication successful for.
     * 
     * @param successfulMechanism the successful mechanism
     * @param urlRedirect the url redirect
     */
    void authenticationSuccessfulFor(AuthMechanismType successfulMechanism, String urlRedirect) {
        
        // The quick logon widget is recorded as itself and as QUICK_LOGON even with an empty
        // queue, so later decisions count quick logon as done. With queued requests the widget
        // type is recorded a second time below.
        if (successfulMechanism == AuthMechanismType.QUICK_LOGON_WIDGET) {
            authenticationContext.recordAuth(new AuthMechanism(successfulMechanism,
                urlRedirect));
            authenticationContext.recordAuth(new AuthMechanism(AuthMechanismType.QUICK_LOGON,
                    urlRedirect));
        }
        
        // With no queued request, other mechanism types are not recorded at all.
        if (authRequests.isEmpty()) {
            // Nothing to do.
        } else {
            authenticationContext.recordAuth(new AuthMechanism(successfulMechanism,
                    urlRedirect));
            // Decides again with the URL given here, not the head request's own URL. This may
            // replay all requests or launch a further mechanism.
            decisionAuthenticationRequest(urlRedirect);
        }
    }

    /**
     * Authentication not successful for.
     * 
     * @param reason the reason
     */
    void authenticationNotSuccessfulFor(AuthenticationDiscontinuanceReason reason) {
        
        Logger.v("ENTER AuthenticationCoordinator.authenticationNotSuccessfulFor - reason: {}", reason);

        // With an empty queue this only logs. Otherwise the head request always gets the failure.
        // A cancel then drops the rest with no callback, while any other reason replays the rest
        // as successes.
        if ((authRequests.size() > 0)) {
            AuthenticationRequest authRequest = authRequests.remove();
            authRequest.getRequestor().handleAuthenticationFailure(reason);
            
            if (reason.equals(AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED)) {
                authRequests.clear();
            } else {
                retryAllRequestsInDeque();
            }
        }   
        Logger.v("EXIT AuthenticationCoordinator.authenticationNotSuccessfulFor - reason: {}", reason);
    }

    /**
     * Handle cross channel token if exists.
     */
    void handleCrossChannelTokenIfExists() {

            // X_CHANNEL is requested with no delegate. While the app is backgrounded it is not
            // launched and cancels instead.
            if (AuthenticationScoringEngine.getInstance().shouldUseXChannelToken(authenticationContext)) {
                AuthMechanism xChannel = new AuthMechanism(AuthMechanismType.X_CHANNEL);
                requestAuthenticationFor(xChannel, null);
            }
    }

    /**
     * Checks for application authenticated.
     * 
     * @return true, if successful
     */
    boolean hasApplicationAuthenticated() {
        return authenticationContext.hasApplicationAuthenticated();
    }

    boolean isAuthHijack(String redirectUrl) {
        return scoringEngine.isAuthHijack(redirectUrl);
        
    }

}
