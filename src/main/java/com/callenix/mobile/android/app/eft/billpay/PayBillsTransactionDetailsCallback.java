/*
 * Receives notice that a payment was cancelled, once set on the details fragment.
 */
package com.callenix.mobile.android.app.eft.billpay;

/**
 * The Interface PayBillsTransactionDetailsCallback.
 */
public interface PayBillsTransactionDetailsCallback {
    void paymentCancelled();
}
