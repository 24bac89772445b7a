package com.callenix.mobile.android.app.bank.accounts.dataobjects;

/**
 * The data object for a single category group.
 */
public class BankPFMCategoryGroup extends BankPFMCategory
{  
    /**
     * The getter returns this stored array itself, not a copy, so callers' edits show through.
     */
    private BankPFMCategory[] subCategoryList;  
 
    /**
     * Get the list of sub-categories
     * @return sub-category list
     */
    public BankPFMCategory[] getSubCategoryList() {
        return subCategoryList;
    }
    
}
