package com.callenix.mobile.android.inf.authentication.bio;

/**
 * Listener for the result of a check enrollment Biometric operation
 */
public interface ICheckEnrollmentListener {

    /**
     * Called when the user is enrolled
     */
    void onIsEnrolled();


    /**
     * Called when the user is not enrolled
     */
    void onIsNotEnrolled();

    /**
     * Helper method to handle a services layer failure when invoking
     * check enrollment
     */
    void onCheckEnrollmentSystemFailure();
}
