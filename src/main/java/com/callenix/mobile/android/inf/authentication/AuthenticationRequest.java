package com.callenix.mobile.android.inf.authentication;

import com.callenix.mobile.android.inf.utils.URLConstructor;

/**
 * The Class AuthenticationRequest.
 */
class AuthenticationRequest {
    
    /** The redirect url. */
    private String redirectUrl;
    
    /** The requestor. */
    private AuthDelegate requestor;
    
    /** The is decisioned. */
    private boolean isDecisioned = false;
    
    /**
     * Instantiates a new authentication request.
     * 
     * @param redirectUrl the redirect url
     * @param requestor the requestor
     */
    AuthenticationRequest(String redirectUrl, AuthDelegate requestor) {
        // Converted with convertUrlHttps once, here. getRedirectUrl returns the converted form,
        // which is what the scoring engine and the decision step receive.
        this.redirectUrl = URLConstructor.convertUrlHttps(redirectUrl);
        this.requestor = requestor;
    }
    
    /**
     * Gets the redirect url.
     * 
     * @return the redirect url
     */
    public String getRedirectUrl() {
        return redirectUrl;
    }

    /**
     * Gets the requestor.
     * 
     * @return the requestor
     */
    public AuthDelegate getRequestor() {
        // The coordinator reports outcomes to this delegate; queued requests dropped after a
        // cancellation receive no callback.
        return requestor;
    }

    /**
     * Sets the decisioned.
     * 
     * @param isDecisioned the new decisioned
     */
    public void setDecisioned(boolean isDecisioned) {
        this.isDecisioned = isDecisioned;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AuthenticationRequest [redirectUrl=").append(redirectUrl);
        sb.append(", requestor=").append(requestor).append(", isDecisioned=");
        sb.append(isDecisioned).append("]");
        return sb.toString();
    }
    
}
