package com.callenix.mobile.android.inf.services.exceptions;

/**
 * This exception is thrown to indicate that a service was either not able to
 * invoked or properly handled throughout the flow. See Throwable in parameter
 * for more information.
 * 
 */
public class USAAServiceInvokerException extends Exception {

    /**
     * Constructor for a service invoker exception for service results.
     * 
     * @param inThrowable
     *            The original exception
     */
    public USAAServiceInvokerException(Throwable inThrowable) {
        // getCause() returns the wrapped throwable, and the message becomes its toString().
        super(inThrowable);
    }

    /**
     * Constructor for a service invoker exception for service results.
     * @param inMessage           What happened
     */
    public USAAServiceInvokerException(String inMessage) {
        super(inMessage);
    }
}
