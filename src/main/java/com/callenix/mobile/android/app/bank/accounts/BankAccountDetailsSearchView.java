/*
 * Extends the platform SearchView so its expand and collapse callbacks also reach one optional
 * listener each. The action bar calls onActionViewExpanded and onActionViewCollapsed. Each
 * override first lets SearchView do its own handling, then notifies the listener registered
 * through the matching setter. Each setter replaces any earlier listener, and passing null stops
 * the notification.
 */
package com.callenix.mobile.android.app.bank.accounts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SearchView;

/**
 * The action view of the account search menu item. It tells its listeners when the action bar
 * expands or collapses it, so the account screen can show or hide the advanced search item.
 */
public class BankAccountDetailsSearchView extends SearchView
{
    public interface OnSearchViewCollapsedEventListener
    {
        public void onSearchViewCollapsed();
    }

    public interface OnSearchViewExpandedEventListener
    {
        public void onSearchViewExpanded();
    }

    /**
     * Only one listener is held at a time. Null, the starting value, means a collapse goes
     * unreported.
     */
    private OnSearchViewCollapsedEventListener onSearchViewCollapsedEventListener;
    private OnSearchViewExpandedEventListener onSearchViewExpandedEventListener;

    public BankAccountDetailsSearchView(Context context)
    {
        super(context);
    }

    public BankAccountDetailsSearchView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setOnSearchViewCollapsedEventListener(OnSearchViewCollapsedEventListener listener)
    {
        this.onSearchViewCollapsedEventListener = listener;
    }

    public void setOnSearchViewExpandedEventListener(OnSearchViewExpandedEventListener listener)
    {
        this.onSearchViewExpandedEventListener = listener;
    }

    @Override
    public void onActionViewCollapsed()
    {
        // Super runs first, so the listener is only told after SearchView has finished its own
        // collapse handling.
        super.onActionViewCollapsed();
        if (onSearchViewCollapsedEventListener != null)
        {
            onSearchViewCollapsedEventListener.onSearchViewCollapsed();
        }
    }

    @Override
    public void onActionViewExpanded()
    {
        // Same order as on collapse: SearchView expands itself before the listener hears of it.
        super.onActionViewExpanded();
        if (onSearchViewExpandedEventListener != null)
        {
            onSearchViewExpandedEventListener.onSearchViewExpanded();
        }
    }
}
