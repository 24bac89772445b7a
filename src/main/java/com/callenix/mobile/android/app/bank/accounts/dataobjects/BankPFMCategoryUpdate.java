package com.callenix.mobile.android.app.bank.accounts.dataobjects;

/**
 * The data object for updating a category.
 */
public class BankPFMCategoryUpdate
{
    /**
     * This is the only field, and nothing in the class assigns it. It is null unless filled from
     * outside.
     */
    private String transactionID;
    
    public String getTransactionID() {
        return transactionID;
    }
}
