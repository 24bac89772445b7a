/*
 * One chart data point: open, high, low and close prices as floats, an epoch value as a long, and
 * volume, band and moving-average values as strings.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class InvestmentChartRecord
{

    private String lowerBand;

    private String upperBand;

    private String sma;

    private String ema;

    /**
     * Prices are primitives and default to 0 when absent, while the string fields default to null.
     * Missing data therefore looks different for the two kinds, and a 0 price cannot be told apart
     * from a missing one.
     */
    private float low;

    private float open;

    private float high;

    private float close;

    private long epoch;

    private String volume;

    public String getLowerBand()
    {
        return lowerBand;
    }

    public String getUpperBand()
    {
        return upperBand;
    }

    public String getSma()
    {
        return sma;
    }

    public String getEma()
    {
        return ema;
    }

    public float getLow()
    {
        return low;
    }

    public float getOpen()
    {
        return open;
    }

    public float getHigh()
    {
        return high;
    }

    public float getClose()
    {
        return close;
    }

    public long getEpoch()
    {
        return epoch;
    }

    public String getVolume()
    {
        return volume;
    }
}
