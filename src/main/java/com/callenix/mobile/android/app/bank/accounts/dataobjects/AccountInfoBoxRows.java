package com.callenix.mobile.android.app.bank.accounts.dataobjects;

import java.io.Serializable;

/**
 * One row of an AccountInfoBox: a label on the left and its value on the right.
 */
public class AccountInfoBoxRows implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String leftValue;
    private String rightValue;

    public String getLeftValue()
    {
        return leftValue;
    }

    public String getRightValue()
    {
        return rightValue;
    }
}
