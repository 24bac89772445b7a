package com.callenix.mobile.android.inf.authentication.bio;

/**
 * Listener to receive notification that the Biometric enrollment update has completed
 */
public interface IUpdateEnrollmentListener {
    /**
     * Helper method to handle the successful completion of the update enrollment
     */
    void onUpdateEnrollmentSuccess();

    /**
     * Helper method to handle the failure of the update enrollment
     */
    void onUpdateEnrollmentFailure();

    /**
     * Helper method to handle a services layer failure when invoking
     * update enrollment
     */
    void onUpdateEnrollmentSystemFailure();
}
