/*
 * Header, footer and rows of a summary block. addDataRow emits one row item per row, or a single
 * header-only item when rows is empty and both header and footer exist.
 */
package com.callenix.mobile.android.app.pnc.insurance.dataobjects;

public class InsuranceDetailsSummarySection {

	private String hdr;
    private String footer;
    private InsuranceDetailsSummaryRow[] rows;

    public InsuranceDetailsSummarySection() {

    }

    public String getHdr() {
        return hdr;
    }

    public String getFooter() {
        return footer;
    }

    public InsuranceDetailsSummaryRow[] getRows() {
        return rows;
    }
}
