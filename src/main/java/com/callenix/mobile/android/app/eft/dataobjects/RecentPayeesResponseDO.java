package com.callenix.mobile.android.app.eft.dataobjects;

/**
 * Data object for recent payee list response
 */
public class RecentPayeesResponseDO {

    /**
     * The array is returned as stored, not copied, and may be null.
     */
    private RecentPayee[] RecentPayees;

    /**
     * @return the payees
     */
    public RecentPayee[] getRecentPayees() {
        return RecentPayees;
    }

}
