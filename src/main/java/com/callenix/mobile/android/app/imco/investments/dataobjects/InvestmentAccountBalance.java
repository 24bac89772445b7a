/*
 * Serializable holder for an account's balance view: account type, sections of balance rows,
 * header date, disclosure text and a glossary of help terms. Each field has a getter and a setter.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

import java.io.Serializable;

public class InvestmentAccountBalance implements Serializable
{
    /**
     * A fixed serial version keeps stored or transferred instances readable after compatible
     * changes; changing it makes earlier serialized copies fail to load.
     */
    private static final long serialVersionUID = -4394419625085494799L;

    private String accountType;

    private String amaDda;

    /**
     * Each element is one section with its own rows. The setter keeps the given array itself, not
     * a copy, so later changes to that array show through the getter.
     */
    private InvestmentBalances[] balances;

    private String dateHdr;

    private String disclosure;
    
    /**
     * This field is written out with the rest of the object on serialization, which is why its
     * type is also Serializable.
     */
    private InvestmentGlossary glossary;

    private String responseTime;

    private String transit;

    public String getAccountType()
    {
        return accountType;
    }

    public InvestmentGlossary getGlossary()
    {
        return glossary;
    }

    public void setGlossary(InvestmentGlossary glossary)
    {
        this.glossary = glossary;
    }

    public void setAccountType(String accountType)
    {
        this.accountType = accountType;
    }

    public String getTransit()
    {
        return transit;
    }

    public void setTransit(String transit)
    {
        this.transit = transit;
    }

    public String getAmaDda()
    {
        return amaDda;
    }

    public void setAmaDda(String amaDda)
    {
        this.amaDda = amaDda;
    }

    public String getResponseTime()
    {
        return responseTime;
    }

    public void setResponseTime(String responseTime)
    {
        this.responseTime = responseTime;
    }

    public String getDateHdr()
    {
        return dateHdr;
    }

    public void setDateHdr(String dateHdr)
    {
        this.dateHdr = dateHdr;
    }

    public String getDisclosure()
    {
        return disclosure;
    }

    public void setDisclosure(String disclosure)
    {
        this.disclosure = disclosure;
    }

    public InvestmentBalances[] getBalances()
    {
        return balances;
    }

    public void setBalances(InvestmentBalances[] balances)
    {
        this.balances = balances;
    }

}
