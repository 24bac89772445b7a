/*
 * Policy summary: the number, issuer, coverage and address feed InsuranceHeader's lines. data
 * holds summary sections that convertToRows turns into "summary" rows. tasks has only a getter.
 */
package com.callenix.mobile.android.app.pnc.insurance.dataobjects;

public class InsuranceDetailsSummary {

	private String policyNo;
    private String issuedBy;
    private String coverage;
    private Address addr;
    private InsuranceDetailsSummarySection[] data;
    private Action[] tasks;

    public InsuranceDetailsSummary() {
    }

    public Action[] getTasks() {
        return tasks;
    }


    public String getPolicyNo() {
        return policyNo;
    }

    public String getCoverage() {
        return coverage;
    }

    public InsuranceDetailsSummarySection[] getData() {
        return data;
    }

    public Address getAddr() {
        return addr;
    }

    public String getIssuedBy() {
        return issuedBy;
    }

}
