package com.callenix.mobile.android.app.common;

import android.support.v4.app.Fragment;

/**
 * Implemented by the host activity so fragments can report which list row to highlight.
 */
public interface ListSelectionDelegate {
    /**
     * Set the list item that was selected for the Fragment that rendered/initiated the call.
     * 
     * @param rootFragment
     */
    public void setListItemSelection(Fragment rootFragment);
}
