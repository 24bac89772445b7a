/*
 * Holds one message text and returns it as stored, or null if it was never filled.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class InvestmentDisplayMessages
{
    private String msgText;

    public String getMsgText()
    {
        return msgText;
    }
}
