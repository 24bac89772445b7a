package com.callenix.mobile.android.inf.authentication.bio;

/**
 * Listener to receive the completed status of enrollment request
 */

public interface IEnrollmentListener {
    /**
     * Callback that will be invoked when enrollment is completed successfully
     */
    void onEnrollmentSuccess();


    /**
     * Callback that will be invoked when enrollment failed
     *
     * @param failureReason The code of the enrollment failure
     */
    void onEnrollmentFailure(String failureReason);


    /**
     * Callback for enrollment failure when an invocation error occurs
     */
    void onEnrollmentSystemFailure();
}
