package com.callenix.mobile.android.inf.authentication.bio;

/**
 * Listener for the result of a disenrollment Biometric operation
 */
public interface IDisenrollListener {
    /**
     * Helper method to handle a disenrollment success
     */
    void onDisenrollSuccess();


    /**
     * Helper method to handle a disenrollment failure
     *
     * @param abandoned Whether the failure occurred due to the user abandonment
     */
    void onDisenrollFailure(boolean abandoned);



}
