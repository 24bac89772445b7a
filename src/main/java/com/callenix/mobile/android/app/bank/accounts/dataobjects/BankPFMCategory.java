/*
 * Holds a category's level id, name and numeric id behind read-only getters. The fields are
 * protected so subclasses, such as the group type that adds sub-categories, inherit them.
 */
package com.callenix.mobile.android.app.bank.accounts.dataobjects;

/**
 * The data object for a single category.
 */
public class BankPFMCategory
{
    protected int categoryLevelId;
    protected String categoryName;
    protected int categoryID;

    public int getCategoryLevelId()
    {
        return categoryLevelId;
    }

    public String getCategoryName()
    {
        return categoryName;
    }

    public int getCategoryID()
    {
        return categoryID;
    }
}
