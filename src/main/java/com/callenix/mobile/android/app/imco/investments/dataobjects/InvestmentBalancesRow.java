/*
 * One balance line: a main label, a description, a glossary key, and two values, each with its own
 * label and integer type code.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class InvestmentBalancesRow
{
    private String description;

    private String glossKey;

    private String mainLabel;

    /**
     * The values are doubles that default to 0.0 when not filled, so this object alone cannot tell
     * a real zero from a missing value.
     */
    private double value1;

    private String value1Label;

    /**
     * The meaning of each type code is left to the code that reads it; this class only stores the
     * int.
     */
    private int value1Type;

    private double value2;

    private String value2Label;
    
    private int value2Type;

    public String getValue2Label()
    {
        return value2Label;
    }

    public String getGlossKey()
    {
        return glossKey;
    }

    public String getDescription()
    {
        return description;
    }

    public String getMainLabel()
    {
        return mainLabel;
    }

    public String getValue1Label()
    {
        return value1Label;
    }

    public double getValue1()
    {
        return value1;
    }

    public int getValue1Type()
    {
        return value1Type;
    }

    public double getValue2()
    {
        return value2;
    }

    public int getValue2Type()
    {
        return value2Type;
    }

}
