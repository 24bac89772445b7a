/*
 * Single callback telling a tab's content whether its tab was selected or deselected.
 */
package com.callenix.mobile.android.app.imco.investments;

public interface ITabChild {
    void onTabChanged(boolean selected);
}
