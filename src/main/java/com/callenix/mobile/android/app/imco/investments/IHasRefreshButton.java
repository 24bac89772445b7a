/*
 * Single callback a screen implements to reload its data when asked.
 */
package com.callenix.mobile.android.app.imco.investments;

public interface IHasRefreshButton {
    void refresh();
}
