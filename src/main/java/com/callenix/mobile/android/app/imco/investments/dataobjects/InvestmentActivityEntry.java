/*
 * One activity line: description, date text, entry and order ids, string flags for whether
 * cancelling or changing is allowed, and an array of subfields.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class InvestmentActivityEntry
{
    private String actDesc;

    /**
     * The allowed flags are strings, so callers compare their text. They may be null, since
     * nothing here assigns them.
     */
    private String cancelAllowed;

    private String changeAllowed;

    private String dateStr;

    private String entryId;

    private String orderId;

    private InvestmentSubfields[] subFields;

    public String getDateStr()
    {
        return dateStr;
    }

    public String getActDesc()
    {
        return actDesc;
    }

    public String getCancelAllowed()
    {
        return cancelAllowed;
    }

    public String getChangeAllowed()
    {
        return changeAllowed;
    }

    public InvestmentSubfields[] getSubFields()
    {
        return subFields;
    }

    public String getOrderId()
    {
        return orderId;
    }

    public String getEntryId()
    {
        return entryId;
    }
}
