package com.callenix.mobile.android.app.bank.autocircle.carbuying.services.dataobjects;

/**
 * Abstract class used when populating the listview adapters of the Car Buying
 * module. Provides the name, subname and image of a row and a boolean
 * indicator to let the adapter know if the row is selected.
 * 
 * Subclasses override the methods and provide the correct data.
 * 
 */
public abstract class CarBuyingDO
{
    /**
     * Every row starts unselected. CarBuyingCriteriaAdapter reads this flag to check or uncheck
     * the row's radio button.
     */
    private boolean selectionState = false;

    public boolean isSelectionState()
    {
        return selectionState;
    }

    public void setSelectionState(boolean selectionState)
    {
        this.selectionState = selectionState;
    }

    public abstract String getListName();

    public abstract String getSubListName();

    public abstract String getImageResource();
}
