/*
 * Groups the display rows for an account's detail view: a list of DetailedAccountRow entries plus
 * a header string. Each row holds up to two labels and four description lines, an optional
 * glossary term, an info box and an array of locked info boxes. Each row also carries transient
 * view-state flags for whether it is a sub-row and whether its details are showing.
 * setAllAccountHeaders pushes one header into every row, separately from the container's own
 * header field. Rows are an inner non-static class, so each must be created through an outer
 * instance.
 */
package com.callenix.mobile.android.app.bank.accounts.dataobjects;

import java.util.ArrayList;

/**
 * Data Object class to hold Detailed Account Details.
 */
public class DetailedAccountDetails
{

    private ArrayList<DetailedAccountRow> accountRowDetails;
    /**
     * The container's own header. Setting it does not touch the rows, which get their header only
     * through setAllAccountHeaders.
     */
    private String accountHeader;

    /**
     * Copies the same header into every row currently in the list. A null list is skipped and an
     * empty list sets nothing. Rows added after the call do not get the header.
     */
    public void setAllAccountHeaders(String accountHeader)
    {
        if (accountRowDetails != null)
        {
            for (DetailedAccountRow row : accountRowDetails)
            {
                row.setAccountHeader(accountHeader);
            }
        }

    }

    public void setAccountHeader(String accountHeader)
    {
        this.accountHeader = accountHeader;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list show up here.
     */
    public void setAccountRowDetails(ArrayList<DetailedAccountRow> accountRowDetails)
    {
        this.accountRowDetails = accountRowDetails;
    }


    /**
     * Individual Row of Account Details
     */
    public class DetailedAccountRow
    {
        private String labelLine1;
        private String labelLine2;
        private String descriptionLine1;
        private String descriptionLine2;
        private String descriptionLine3;
        private String descriptionLine4;
        private GlossaryTerm glossaryTerm;
        private AccountInfoBox infoBox;
        private AccountInfoBox[] lockedInfoBoxes;
        /**
         * These three fields hold view state and are marked transient, so mappers that honour the
         * modifier leave them out.
         */
        private transient String accountHeader;
        private transient boolean isShowingDetails;
        private transient boolean isSubRow;

        public DetailedAccountRow(String labelLine1, String descriptionLine1, String descriptionLine2)
        {
            this(labelLine1, null, descriptionLine1, descriptionLine2);
        }

        /**
         * Two-string form: only labelLine1 and descriptionLine1 are set, and the other text lines
         * stay null.
         */
        public DetailedAccountRow(String labelLine1, String descriptionLine1)
        {
            this(labelLine1, null, descriptionLine1, null);
        }

        /**
         * Each shorter constructor chains down to the six-argument one, the only place the text
         * fields are assigned.
         */
        public DetailedAccountRow(String labelLine1, String labelLine2, String descriptionLine1, String descriptionLine2)
        {
            this(labelLine1, labelLine2, descriptionLine1, descriptionLine2, null, null);
        }

        public DetailedAccountRow(String labelLine1, String labelLine2, String descriptionLine1, String descriptionLine2,
                String descriptionLine3, String descriptionLine4)
        {
            this.labelLine1 = labelLine1;
            this.descriptionLine1 = descriptionLine1;
            this.descriptionLine2 = descriptionLine2;
            this.descriptionLine3 = descriptionLine3;
            this.descriptionLine4 = descriptionLine4;
            this.labelLine2 = labelLine2;
            // glossaryTerm and infoBox start null, and lockedInfoBoxes is left at its null
            // default. Both flags start false.
            this.glossaryTerm = null;
            this.infoBox = null;
            this.isShowingDetails = false;
            this.isSubRow = false;
        }

        public boolean isSubRow()
        {
            return isSubRow;
        }

        public void setSubRow(boolean isSubRow)
        {
            this.isSubRow = isSubRow;
        }

        public boolean isShowingDetails()
        {
            return isShowingDetails;
        }

        public void setShowingDetails(boolean isShowingDetails)
        {
            this.isShowingDetails = isShowingDetails;
        }

        public String getDescriptionLine3()
        {
            return descriptionLine3;
        }

        public String getDescriptionLine4()
        {
            return descriptionLine4;
        }

        public AccountInfoBox getInfoBox()
        {
            return infoBox;
        }

        public String getAccountHeader()
        {
            return accountHeader;
        }

        public void setAccountHeader(String accountHeader)
        {
            this.accountHeader = accountHeader;
        }

        public AccountInfoBox[] getLockedInfoBoxes()
        {
            return lockedInfoBoxes;
        }

        public void setLockedInfoBoxes(AccountInfoBox[] locked)
        {
            this.lockedInfoBoxes = locked;
        }

        public GlossaryTerm getGlossaryTerm()
        {
            return glossaryTerm;
        }

        public void setGlossaryTerm(GlossaryTerm glossaryTerm)
        {
            this.glossaryTerm = glossaryTerm;
        }

        public String getLabelLine1()
        {
            return labelLine1;
        }

        public String getLabelLine2()
        {
            return labelLine2;
        }

        public String getDescriptionLine1()
        {
            return descriptionLine1;
        }

        public String getDescriptionLine2()
        {
            return descriptionLine2;
        }
    }

}
