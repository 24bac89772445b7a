/*
 * Holds the breakdown of one monthly payment as eight String fields plus a map of extra name/value
 * pairs, with no parsing or validation of any value. Each setter stores its argument as is and
 * each getter returns it, so null and empty strings pass through unchanged. Extra properties are
 * added one at a time through setAdditionalProperty and read back together through
 * getAdditionalProperties.
 */
package com.callenix.mobile.android.app.bank.homecircle.dataobjects.neighborhoodsearch;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Monthly_payment
    implements Serializable
{

    /**
     * Amounts and rates are kept as the text received, so callers must parse them before doing
     * arithmetic; nothing here checks that total agrees with the other parts.
     */
    private String total;
    private String principle_interest;
    private String homeowner_insurance;
    private String mortgage_insurance;
    private String taxes;
    private String property_tax_rate;
    private String insurance_rate;
    private String loan_limit;
    /**
     * Created once per instance and never replaced, so every caller shares the same map; its
     * values must be Serializable for Java serialization of this object to succeed.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();    

    /**
     * 
     * @return
     *     The total
     */
    public String getTotal() 
    {
        return total;
    }

    /**
     * 
     * @param total
     *     The total
     */
    public void setTotal(String total) 
    {
        this.total = total;
    }

    /**
     * 
     * @return
     *     The principle_interest
     */
    public String getPrinciple_interest() 
    {
        return principle_interest;
    }

    /**
     * 
     * @param principle_interest
     *     The principle_interest
     */
    public void setPrinciple_interest(String principle_interest) 
    {
        this.principle_interest = principle_interest;
    }

    /**
     * 
     * @return
     *     The homeowner_insurance
     */
    public String getHomeowner_insurance() 
    {
        return homeowner_insurance;
    }

    /**
     * 
     * @param homeowner_insurance
     *     The homeowner_insurance
     */
    public void setHomeowner_insurance(String homeowner_insurance) 
    {
        this.homeowner_insurance = homeowner_insurance;
    }

    /**
     * 
     * @return
     *     The mortgage_insurance
     */
    public String getMortgage_insurance() 
    {
        return mortgage_insurance;
    }

    /**
     * 
     * @param mortgage_insurance
     *     The mortgage_insurance
     */
    public void setMortgage_insurance(String mortgage_insurance) 
    {
        this.mortgage_insurance = mortgage_insurance;
    }

    /**
     * 
     * @return
     *     The taxes
     */
    public String getTaxes() 
    {
        return taxes;
    }

    /**
     * 
     * @param taxes
     *     The taxes
     */
    public void setTaxes(String taxes) 
    {
        this.taxes = taxes;
    }

    /**
     * 
     * @return
     *     The property_tax_rate
     */
    public String getProperty_tax_rate() 
    {
        return property_tax_rate;
    }

    /**
     * 
     * @param property_tax_rate
     *     The property_tax_rate
     */
    public void setProperty_tax_rate(String property_tax_rate) 
    {
        this.property_tax_rate = property_tax_rate;
    }

    /**
     * 
     * @return
     *     The insurance_rate
     */
    public String getInsurance_rate() 
    {
        return insurance_rate;
    }

    /**
     * 
     * @param insurance_rate
     *     The insurance_rate
     */
    public void setInsurance_rate(String insurance_rate) 
    {
        this.insurance_rate = insurance_rate;
    }

    /**
     * 
     * @return
     *     The loan_limit
     */
    public String getLoan_limit() 
    {
        return loan_limit;
    }

    /**
     * 
     * @param loan_limit
     *     The loan_limit
     */
    public void setLoan_limit(String loan_limit) 
    {
        this.loan_limit = loan_limit;
    }

    /**
     * Returns the live map rather than a copy, so changes made by the caller are seen by this
     * object.
     */
    public Map<String, Object> getAdditionalProperties() 
    {
        return this.additionalProperties;
    }

    /**
     * Because the map is a HashMap, putting an existing name replaces its earlier value, and a
     * null name or value is accepted.
     */
    public void setAdditionalProperty(String name, Object value) 
    {
        this.additionalProperties.put(name, value);
    }

}
