package com.callenix.mobile.android.inf.authentication;

/**
 * Callbacks reporting the outcome of a quick logon authentication attempt.
 */
public interface IQuickLogonAuthenticationDelegate {

    public void handleQuickLogonAuthenticationSuccess();

    /**
     * 
     * @param errorCode
     * @param errorMessage -- should be safe to display to user
     */
    public void handleQuickLogonAuthenticationFailure(int errorCode, String errorMessage);

    /**
     * Called when quick logon should be retried after a duplicate one-time passcode.
     */
    public void retryQuickLogonAfterDuplicateOneTimePassCode();

}
