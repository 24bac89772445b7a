package com.callenix.mobile.android.app.corp.myaccounts.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.corp.myaccounts.adapter.MyAccountsCustomizationAdapter;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.AccountRow;
import com.callenix.mobile.android.inf.utils.DynamicListView;

/**
 * List view that restyles the dragged account row and keeps the group child counts up to date.
 */
public class CAVListView extends DynamicListView {
    // The following fields are used to hold the colors that are
    // currently being used for the default row for a draggable row.
    // This is used so we can switch the background and text colors to
    // something more suitable when a row is being dragged and then we 
    // can switch the colors back to the default colors afterwards.
    private ColorStateList labelColor;
    private ColorStateList hiddenLabelColor;
	private ColorStateList subLabel1Color;
	private ColorStateList accountBalanceColor;
	private Drawable moveImage;
	private Drawable moveImageActive;
	
	/**
	 * Set in setStateForDragStart and read in finishDrag. Both stay null when the drag did not
	 * start on an AccountRow.
	 */
	private AccountRow rowBeingDragged = null;
	private AccountRow headerForInitialGroup = null;
    
	public CAVListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CAVListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CAVListView(Context context) {
		super(context);
		init(context);
	}

	@Override
    public void init(Context aContext) {
		super.init(aContext);
		// Only the dragging image is loaded here. The normal image is taken from the row in
		// customizeHoverView.
		moveImageActive = getResources().getDrawable(R.drawable.accountview_move_dragging);
    }
	
	@Override
	protected void customizeHoverView(View view) {
		
		MyAccountsCustomizationAdapter.ViewHolder viewHolder = (MyAccountsCustomizationAdapter.ViewHolder)view.getTag();
		
		// Store off the current values for the colors so we can set it back later.
		labelColor = viewHolder.label.getTextColors();
		subLabel1Color = viewHolder.sublabel1.getTextColors();
		accountBalanceColor = viewHolder.accountOrBalance.getTextColors();
		hiddenLabelColor = viewHolder.hiddenLabel1.getTextColors();
		moveImage = viewHolder.moveImage.getDrawable();

		// Change the background color and color of the text and image.
		viewHolder.contentLayout.setBackgroundColor(Color.rgb(67, 121, 149));
			
		viewHolder.label.setTextColor(Color.WHITE);
		viewHolder.sublabel1.setTextColor(Color.WHITE);
		viewHolder.accountOrBalance.setTextColor(Color.WHITE);
		viewHolder.hiddenLabel1.setTextColor(Color.WHITE);
		viewHolder.moveImage.setImageDrawable(moveImageActive);

	}
	
	@Override
	protected void restoreOriginalView(View view) {
		MyAccountsCustomizationAdapter.ViewHolder viewHolder = (MyAccountsCustomizationAdapter.ViewHolder)view.getTag();
		
		// Relies on customizeHoverView having saved the colors and image first. The background
		// goes back to white rather than to a saved value.
		viewHolder.contentLayout.setBackgroundColor(Color.WHITE);
		viewHolder.label.setTextColor(labelColor);
		viewHolder.sublabel1.setTextColor(subLabel1Color);
		viewHolder.accountOrBalance.setTextColor(accountBalanceColor);
		viewHolder.hiddenLabel1.setTextColor(hiddenLabelColor);
		viewHolder.moveImage.setImageDrawable(moveImage);
		
	}
	
	/**
	 * Determines whether an item in the list is allowed to move into the 0 position
	 * @return true if the item can be moved into the first position of the list.
	 */
	@Override
	protected boolean canMoveToFirstPosition() {
		// Returning false keeps every row out of position 0.
		return false;
	}
	
	/**
	 * @return the scroll speed used while dragging near the edge of the list.
	 */
	@Override
	protected int getScrollSpeed() {
		return 40;
	}
	
	/**
	 * This method is called right before the selected item is removed from the set. We need to quickly know
	 * which group we're deleting from, but finish the move as quickly as possible. 
	 * @param position
	 */
	@Override
	protected void setStateForDragStart(int position) {
		// Cleared first so a previous drag's row and header never carry over when this drag starts
		// out of range or on a non-account item.
		rowBeingDragged = null;
		headerForInitialGroup = null;
		if (mList == null || position >= mList.size()) {
			return;
		}
		
		Object o = mList.get(position);
		if (o instanceof AccountRow) { 
			// A drag can only start on an AccountRow.
			rowBeingDragged = (AccountRow)o;
			MyAccountsCustomizationAdapter adapter = (MyAccountsCustomizationAdapter)getAdapter();
			// The header is found now, while position still points at the dragged row, because the
			// row is removed right after this call.
			MyAccountsCustomizationAdapter.SearchResult searchResult = adapter.findPreviousGroupHeader(position);
			headerForInitialGroup = searchResult.getResult();
			
		}
	}
	
	/**
	 * This method is called right before the dragged item is reinserted into the set.
	 * @param position The position where the item is going to be put.
	 */
	@Override
	protected void finishDrag(int position) {
		
		// The target group is taken from the row just above the drop point, so a drop at position
		// 0 has nothing to read and is ignored.
		if (mList == null || position > mList.size() || position <= 0) {
			return;
		}
		
		// A drop directly below something other than an AccountRow changes neither hdrId nor the
		// counts.
		Object o = mList.get(position-1);
		if (o instanceof AccountRow) {
			// If the row being dragged is in a different group, then we need to change
			// the children count for the header of the group with the row being dragged.
			AccountRow rowAbove = (AccountRow) o;
			MyAccountsCustomizationAdapter adapter = (MyAccountsCustomizationAdapter)getAdapter();
			if (rowBeingDragged != null && rowAbove != null) {
				
				// For example, moving a row from group A to group B lowers A's header count by 1
				// and raises B's by 1. A move within one group changes no counts.
				if (rowBeingDragged.hdrId.equalsIgnoreCase(rowAbove.hdrId) == false) {
					// Change the child count for the first group we can find.
					if (headerForInitialGroup != null) {
						headerForInitialGroup.setChildCount(headerForInitialGroup.getChildCount()-1);
					}
					
					MyAccountsCustomizationAdapter.SearchResult searchResult = adapter.findPreviousGroupHeader(position - 1);
					if (searchResult.getResult() != null) {
						searchResult.getResult().setChildCount(searchResult.getResult().getChildCount() + 1);						
					}
				
				}
				
				// hdrId is reassigned even for a move within the same group. The adapter receives
				// both the neighbour row and the moved row.
				rowBeingDragged.hdrId = rowAbove.hdrId;
				adapter.setAccountMoveData(rowAbove, rowBeingDragged);
			} 
		}
		
	}

}
