package com.callenix.mobile.android.inf.authentication.bio;

/**
 * Listen for selected Biometric option
 */
public interface IOptionListener {
    /**
     * Notify HostApp to what has been selected
     */
    void onUpdateSelection();
}
