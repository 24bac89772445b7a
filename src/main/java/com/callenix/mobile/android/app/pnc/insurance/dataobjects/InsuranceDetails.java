/*
 * Top-level insurance details container: a summary, one section array per topic, and a glossary
 * map, with getters only. InsuranceDetailsRowItem.convertToRows walks these arrays in a fixed
 * order to build one flat row list. InsuranceHeader reads the summary for its header lines.
 */
package com.callenix.mobile.android.app.pnc.insurance.dataobjects;

import java.util.HashMap;
import java.util.Map;

public class InsuranceDetails {
    /**
     * convertToRows reads this only when it is non-null; its data sections become "summary" rows
     * checked against gloss.
     */
    private InsuranceDetailsSummary summary;
    private InsuranceDetailsSection[] drvvehs;
    private InsuranceDetailsSection[] coverages;
    private InsuranceDetailsSection[] deductibles;
    private InsuranceDetailsSection[] savings;
    private InsuranceDetailsSection[] chars;
    private InsuranceDetailsSection[] persons;
    /**
     * Unlike the other arrays, this holds summary sections. convertToRows therefore sends it
     * through addDataRow with no glossary, so each of its rows falls back to its own info key and
     * title.
     */
    private InsuranceDetailsSummarySection[] items;
    private InsuranceDetailsSection[] payacct;

    /**
     * Starts as an empty map rather than null; convertToRows passes it on as the glossary for the
     * summary rows' info_dtl1 keys.
     */
    private Map<String, String> gloss = new HashMap<>();

    public InsuranceDetails() {
    }

    public InsuranceDetailsSection[] getDrvvehs() {
        return drvvehs;
    }

    public InsuranceDetailsSection[] getCoverages() {
        return coverages;
    }

    public InsuranceDetailsSection[] getDeductibles() {
        return deductibles;
    }

    public InsuranceDetailsSection[] getSavings() {
        return savings;
    }

    public InsuranceDetailsSummary getSummary() {
        return summary;
    }

    public InsuranceDetailsSection[] getChars() {
        return chars;
    }

    public Map<String, String> getGloss() {
        return gloss;
    }

    public InsuranceDetailsSection[] getPersons() {
        return persons;
    }

    public InsuranceDetailsSummarySection[] getItems() {
        return items;
    }

    public InsuranceDetailsSection[] getPayacct() {
        return payacct;
    }
}
