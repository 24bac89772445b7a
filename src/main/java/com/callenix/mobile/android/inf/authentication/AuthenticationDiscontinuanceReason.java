package com.callenix.mobile.android.inf.authentication;

/**
 * The Enum AuthenticationDiscontinuanceReason.
 */
public enum AuthenticationDiscontinuanceReason {

    /** The authentication failure. */
    AUTHENTICATION_FAILURE, /** The authentication event cancelled. */
    /**
     * Makes the coordinator drop other queued requests without callbacks; other reasons replay
     * them.
     */
    AUTHENTICATION_EVENT_CANCELLED, /** The no internet connection found. */
    NO_INTERNET_CONNECTION_FOUND
}
