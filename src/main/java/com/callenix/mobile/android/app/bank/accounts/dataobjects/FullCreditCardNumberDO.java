/*
 * Read-only holder for a single full card number string, exposed through one getter.
 */
package com.callenix.mobile.android.app.bank.accounts.dataobjects;

public class FullCreditCardNumberDO
{
    private String fullCardNumber;

    public String getFullCardNumber()
    {
        return fullCardNumber;
    }

}
