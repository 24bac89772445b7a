package com.callenix.mobile.android.app.bank.accounts.dataobjects;

import java.io.Serializable;

/**
 * A titled box of label/value rows attached to an account detail (linked account or rate lock
 * information). It travels in intent extras and parcels by Java serialization.
 */
public class AccountInfoBox implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String header;
    /**
     * The number of rows the box shows; the server sends it alongside the rows.
     */
    private int numItems;
    private AccountInfoBoxRows[] infoBoxRows;

    public String getHeader()
    {
        return header;
    }

    public int getNumItems()
    {
        return numItems;
    }

    public AccountInfoBoxRows[] getInfoBoxRows()
    {
        return infoBoxRows;
    }
}
