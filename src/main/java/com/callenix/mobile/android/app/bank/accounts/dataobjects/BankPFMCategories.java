package com.callenix.mobile.android.app.bank.accounts.dataobjects;

/**
 * The data object for a list of categories.
 */
public class BankPFMCategories
{
    /**
     * Nothing in this class assigns the array, so it stays null unless filled from outside.
     */
    private BankPFMCategoryGroup[] categories;

    /**
     * Get the category array
     * 
     * @return the list of categories
     */
    public BankPFMCategoryGroup[] getCategories()
    {
        return categories;
    }

}
