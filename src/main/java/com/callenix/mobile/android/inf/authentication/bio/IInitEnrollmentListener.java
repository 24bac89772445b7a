package com.callenix.mobile.android.inf.authentication.bio;

/**
 * Listener for the result of an init enrollment Biometric operation
 */

public interface IInitEnrollmentListener {
    /**
     * Success callback
     */
    void onInitEnrollmentSuccess();

    /**
     * Failure callback
     */
    void onInitEnrollmentSystemFailure();
}
