package com.callenix.mobile.android.inf.authentication.bio;

/**
 * Listener for the result of a Biometric user preference update
 */
public interface IUpdateUserPreferenceListener {

    /**
     * Called when the preference was updated
     */
    void onIsPreferenceUpdated();


    /**
     * Called when the preference was not updated
     */
    void onIsPreferenceNotUpdated();

    /**
     * Helper method for system failure
     */
    void onSystemFailure();
}
