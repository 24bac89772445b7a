/*
 * One section of a policy topic: header, footer, total premium, section actions and detail rows,
 * with getters only. addSectionRow copies the four section values onto every row item it makes
 * from this section. It treats null rows differently from an empty array.
 */
package com.callenix.mobile.android.app.pnc.insurance.dataobjects;

public class InsuranceDetailsSection {
	private String hdr;
    private String footer;
    private String totalPremium;
    private Action[] actions;
    private InsuranceDetailsRow[] rows;

    public InsuranceDetailsSection() {
    }

    public String getHdr() {
        return hdr;
    }

    public String getFooter() {
        return footer;
    }

    public Action[] getActions() {
        return actions;
    }

    public InsuranceDetailsRow[] getRows() {
        return rows;
    }

    public String getTotalPremium() {
        return totalPremium;
    }


    /**
     * Returns a string representation of this object;
     * key name-value pairs separated by space
     *
     * @return string representation of object
     */
    @Override
    public String toString() {
        // totalPremium is not included in this text.
        StringBuilder textDescription = new StringBuilder(256);

        textDescription.append("hdr: ");
        textDescription.append(this.hdr);
        textDescription.append(" footer: ");
        textDescription.append(this.footer);
        if (rows != null) {
            for (int i = 0; i < rows.length; i++) {
                textDescription.append(" row:[");
                textDescription.append(rows[i].toString());
                textDescription.append("]");
            }
        }
        if (actions != null) {
            for (int i = 0; i < actions.length; i++) {
                if (actions[i] != null) {
                    textDescription.append(" action:[");
                    textDescription.append(actions[i].toString());
                    textDescription.append("]");
                }
            }
        }

        return textDescription.toString();
    }
}
