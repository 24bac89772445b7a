/*
 * Read-only contact and profile data for a company: street line, city, state, zip, phone, fax,
 * website, industry and employee count.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class InvestmentContactInfo
{

    private String zip;

    private String phone;

    private String fax;

    private String website;

    private String state;

    private String industry;

    private String line1;

    /**
     * The employee count is kept as a string and returned as stored, so callers parse it before
     * any numeric use. Like every field here, it is null unless filled from outside.
     */
    private String employees;

    private String city;

    public String getZip()
    {
        return zip;
    }

    public String getPhone()
    {
        return phone;
    }

    public String getFax()
    {
        return fax;
    }

    public String getWebsite()
    {
        return website;
    }

    public String getState()
    {
        return state;
    }

    public String getIndustry()
    {
        return industry;
    }

    public String getLine1()
    {
        return line1;
    }

    public String getEmployees()
    {
        return employees;
    }

    public String getCity()
    {
        return city;
    }
}
