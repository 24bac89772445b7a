/*
 * Collects a transaction identifier, account key and account name through setters only; the class
 * has no getters, so its values can be read only by code that accesses the fields directly.
 */
package com.callenix.mobile.android.app.bank.accounts.dataobjects;

public class TransactionDetailsRequestLDO {

    private String transactionIdentifier;
    private String accountNrKey;
    private String accountName;

    public void setTransactionIdentifier(String transactionIdentifier) {
        this.transactionIdentifier = transactionIdentifier;
    }

    public void setAccountNrKey(String accountNrKey) {
        this.accountNrKey = accountNrKey;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
}
