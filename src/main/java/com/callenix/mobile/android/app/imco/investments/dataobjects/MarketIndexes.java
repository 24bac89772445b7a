/*
 * Read-only values for one market index: symbol, name and percent change as strings, net change
 * and last price as floats, and an as-of date string read by getAsOfDate.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class MarketIndexes {
    private String symbol;
    private String idxName;
    private String idxPctChange;
    private float idxNetChg;
    private float idxLastPrice;

    public String getAsOfDate() {
        return asOfDate;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getIdxPctChange() {
        return idxPctChange;
    }

    public String getIdxName() {
        return idxName;
    }

    public float getIdxLastPrice() {
        return idxLastPrice;
    }

    public float getIdxNetChg() {
        return idxNetChg;
    }

    private String asOfDate;
}
