/*
 * Chooses the authentication mechanism for a redirect URL and the current authentication context,
 * using one lazily created shared instance. A cross-channel token in the context takes precedence
 * over everything else. Otherwise, only a URL recognised as an authentication redirect or a hijack
 * page leads to OTC step-up, quick logon or a mechanism derived from the URL. Any result other
 * than OTC step-up becomes NOT_REQUIRED when there is none or the context has already completed
 * it, except the QA2 web mechanism. The OTC and QA2 URLs come from the AuthenticationManager
 * singleton.
 */
package com.callenix.mobile.android.inf.authentication;

/**
 * Scoring engine used by the AuthenticationManager.
 */
public class AuthenticationScoringEngine {

    /**
     * Volatile so that a thread reading the field outside the lock in getInstance sees a fully
     * constructed instance.
     */
    private static volatile AuthenticationScoringEngine instance;

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * passed the first check from each creating an instance.
     */
    static AuthenticationScoringEngine getInstance() {
        
        if (instance == null) {
            synchronized (AuthenticationScoringEngine.class) {
                if (instance == null) {
                    instance = new AuthenticationScoringEngine();
                }
            }
        }
        return instance;
    }

    private AuthenticationScoringEngine() {
        
    }

    /**
     * Takes a redirect URL and the Authentication context and returns a mechanism that should be used for the authentication. 
     * 
     * @param urlRedirect the relevant endpoint for the StepUp/Redirect.
     * @param authContext the current authentication context.
     * @return an AuthMechanism determined by the url and the AuthenticationContext.
     */
    public AuthMechanism decision(String urlRedirect, AuthenticationContext authContext) {
        
        // Stays null when neither the token branch nor the redirect branch applies, and the final
        // check turns that into NOT_REQUIRED.
        AuthMechanism decision = null;
        
        // authContext must be non-null, because its token is read before the URL is examined; when
        // a token is present the URL is ignored.
        if (shouldUseXChannelToken(authContext))
        {
            decision = new AuthMechanism(AuthMechanismType.X_CHANNEL);
        }
        else if (isAuthRedirect(urlRedirect) || isAuthHijack(urlRedirect))
        {            
            if (shouldPopOTC(urlRedirect))
            {
                decision = getOTCMechanism();
                // Returns early so the step-up is never downgraded by the completed-mechanism
                // check below.
                return decision;
            }
            else if (shouldPopQuickLogon(authContext))
            {
                decision = new AuthMechanism(AuthMechanismType.QUICK_LOGON);
            }
            else
            {
                // Only WEB_AUTHENTICATION carries the redirect URL as its mechanism URL; other
                // types derived from the URL carry none.
                decision = new AuthMechanism(AuthMechanismType.getActionForUrl(urlRedirect));
                if (decision.getMechanismType().equals(AuthMechanismType.WEB_AUTHENTICATION))
                {
                    decision.setMechanismUrl(urlRedirect);
                }
            }
        }

        // Example: a completed QUICK_LOGON becomes NOT_REQUIRED, while a decision equal to a
        // freshly built QA2 web mechanism is returned even if completed.
        if (decision==null || (authContext.hasCompleted(decision) && !decision.equals(getQA2Mechanism())))
        {
            decision = new AuthMechanism(AuthMechanismType.NOT_REQUIRED);
        }
                        
        return decision;
        
    }
    
    private AuthMechanism getQA2Mechanism() {
        
        return new AuthMechanism(AuthMechanismType.WEB_AUTHENTICATION, AuthenticationManager.getInstance().getQA2Url());
    }

    private AuthMechanism getOTCMechanism() {
        return new AuthMechanism(AuthMechanismType.WEB_AUTHENTICATION, AuthenticationManager.getInstance().getOtcStepUpUrl());        
    }

    private boolean shouldPopQuickLogon(AuthenticationContext authContext) {

        // Guest mode suppresses quick logon even when quick logon is enabled.
        return authContext.isQuickLogonEnabled() && !authContext.isGuestModeEnabled();
    }

    private boolean shouldPopOTC(String redirectUrl) {
        // A null URL never triggers OTC step-up.
        return redirectUrl != null ? redirectUrl.contains("/inet/ent_auth_otc/otc/stepUpCodeEntry") : false;        
    }

    boolean shouldUseXChannelToken(AuthenticationContext authContext) {
        return authContext.getCrossChannelToken() != null;
    }
    
    // Can we use a global variable/message/broadcasther/something for this instead?  That would be nicer than these hardcoded strings floating around.
    boolean isAuthRedirect(String redirectUrl) {
        // A plain substring test anywhere in the URL, including its query string.
        return redirectUrl != null && (redirectUrl.indexOf("acf=1") >= 0 || redirectUrl.indexOf("ec_login_redirect.jsp") >= 0);
    }

    boolean isAuthHijack(String redirectUrl) {
        
        boolean isHijack = false;

        // Example: ".../inet/ent_auth/Registration?x=1" contains the tenth entry, so it counts as
        // a hijack.
        String[] hijackArray = { "inet/ent_membereligibility/CpModularEligibility?action=tbdHijack",
                "inet/ent_memberprofile/OccupationInfoReview/review",
                "inet/ent_auth/ResetTempPwd",
                "inet/ent_auth/ProspectResetTempPwd",
                "preteenNotEligible",
                "inet/ent_proof/proofingEvent",
                "inet/ent_auth/OnlineIdNotice",
                "inet/ent_onlineagreement/olamain",
                "inet/agreement_capture/consent",
                "inet/ent_auth/Registration",
                "inet/ent_auth/CreateOnlineId" };

        // A null URL is never a hijack.
        if (redirectUrl != null) {

            for (String hijack : hijackArray) {
                if (redirectUrl.contains(hijack)) {
                    isHijack = true;
                    break;
                }
            }
        }

        return isHijack;
    }

   
}
