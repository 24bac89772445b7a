/*
 * Read-only holder for a card's type, surrogate key and expiration date, each kept as a string and
 * exposed only through getters.
 */
package com.callenix.mobile.android.app.bank.accounts.dataobjects;

public class CardAccountsResponseDO
{
    private String cardType;
    private String surrogateKey;
    private String expirationDate;

    public String getCardType()
    {
        return cardType;
    }

    public String getSurrogateKey()
    {
        return surrogateKey;
    }

    public String getExpirationDate()
    {
        return expirationDate;
    }

}
