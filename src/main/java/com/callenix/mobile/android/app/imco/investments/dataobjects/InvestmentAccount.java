/*
 * Read-only holder for one investment account, with every field kept as a string, including
 * balances, account number, institution and flags.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class InvestmentAccount
{
    /**
     * Nothing in the class assigns these fields, and there is no constructor or setter, so each
     * getter returns null unless the fields are filled from outside the class.
     */
    private String acctAsOf;

    private String acctBal;

    private String actyp;

    /**
     * Balances are strings, not numbers, so any arithmetic needs parsing first and must cope with
     * null or non-numeric text.
     */
    private String bal;

    private String details;

    private String institution;

    /**
     * Flags such as this one and isRet are strings rather than booleans, so callers compare text
     * instead of testing true or false.
     */
    private String isMng;

    private String isRet;

    private String itemAccountId;

    private String itemId;

    private String name;

    private String nav;

    private String num;

    private String regid;

    private String rgTyp;

    private String type;

    public String getName()
    {
        return name;
    }

    public String getType()
    {
        return type;
    }

    public String getNum()
    {
        return num;
    }

    public String getBal()
    {
        return bal;
    }

    public String getAcctBal()
    {
        return acctBal;
    }

    public String getNav()
    {
        return nav;
    }

    public String getDetails()
    {
        return details;
    }

    public String getActyp()
    {
        return actyp;
    }

    public String getIsRet()
    {
        return isRet;
    }

    public String getIsMng()
    {
        return isMng;
    }

    public String getRegid()
    {
        return regid;
    }

    public String getRgTyp()
    {
        return rgTyp;
    }

    public String getAcctAsOf()
    {
        return acctAsOf;
    }

    public String getInstitution()
    {
        return institution;
    }

    public String getItemAccountId()
    {
        return itemAccountId;
    }

    public String getItemId()
    {
        return itemId;
    }

}
