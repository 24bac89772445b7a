/*
 * One summary row, read-only through getters. addDataRow copies it into a new InsuranceDetailsRow:
 * dtl1, dtl2, mn1, mn2, navtitle and actions carry over, and the plain nav string goes into
 * navString. info_dtl1 drives the glossary lookup, whose result lands on the row item rather than
 * on the row.
 */
package com.callenix.mobile.android.app.pnc.insurance.dataobjects;

public class InsuranceDetailsSummaryRow {

	private String dtl1;
    private String dtl2;
    private String mn1;
    private String mn2;
    private String navtitle;
    /**
     * A single string here, unlike the NavigationRow array on InsuranceDetailsRow.
     */
    private String nav;
    private Action[] actions;
    /**
     * addDataRow looks up its key in the details glossary; when the key is absent there, the key
     * and title themselves are used.
     */
    private InsuranceDetailsExtraInfo info_dtl1;

	public InsuranceDetailsSummaryRow() {
    }
	
	public InsuranceDetailsExtraInfo getInfo_dtl1() {
		return info_dtl1;
	}

    public String getDtl1() {
        return dtl1;
    }

    public String getDtl2() {
        return dtl2;
    }

    public String getMn1() {
        return mn1;
    }

    public String getMn2() {
        return mn2;
    }

    public String getNavtitle() {
        return navtitle;
    }
    
    public String getNav() {
        return nav;
    }

    public Action[] getActions() {
        return actions;
    }

    /**
     * Returns a string representation of this object;
     * key name-value pairs separated by space, field order is same as defined
     *
     * @return string representation of object
     */
    @Override
    public String toString() {
        // Unlike InsuranceDetailsRow.toString, this also prints nav and each action; info_dtl1 is
        // left out.
        StringBuilder textDescription = new StringBuilder(256);

        textDescription.append("dtl1: ");
        textDescription.append(this.dtl1);
        textDescription.append(" dtl2: ");
        textDescription.append(this.dtl2);
        textDescription.append(" mn1: ");
        textDescription.append(this.mn1);
        textDescription.append(" mn2: ");
        textDescription.append(this.mn2);
        textDescription.append(" navtitle: ");
        textDescription.append(this.navtitle);
        textDescription.append(" nav: ");
        textDescription.append(this.nav);

        if (actions != null) {
            for (int i = 0; i < actions.length; i++) {
                textDescription.append(" actions:[");
                textDescription.append(actions[i].toString());
                textDescription.append("]");
            }
        }


        return textDescription.toString();
    }
}
