package com.callenix.mobile.android.inf.authentication.bio;

/**
 * Listener for the result of a Biometric authentication
 */
public interface IBiometricAuthenticationListener {
    /**
     * Handles invocation of success callback
     */
    void onSuccess();

    /**
     * Handles invocation of failure callback
     *
     * @param errorCode - The error code of the failure
     * @param errorDesc - The description of the error
     */
    void onFailure(int errorCode, String errorDesc);


}
