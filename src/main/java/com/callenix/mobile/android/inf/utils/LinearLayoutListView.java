package com.callenix.mobile.android.inf.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.callenix.mobile.android.inf.logging.Logger;

/**
 * Normally Android LinearLayouts within a ScrollView are a HUGE PTA.
 *  This is a special case of a LinearLayout in the case you need to use this solution.
 * 
 * If you normally used a ListView within a ScrollView, and it was expanding the height of the list 
 * (not recommended as it's wasting memory, but alas you do not have control over what you get from the server)
 * instead divide up the ListView into List Headers and List Footers and set them into this LinearLayoutList.
 * 
 * This clas is specifically for a work around to not using a ListView.  For this class, optional
 * headers and/or footers are allowed.  This LinearLayout dynamically creates a sublayout in order
 * to keep the correct item listeners.  
 * 
 * This class will blindly expand from its adapter without checking for screen resolution
 * or overflow.
 * 
 * USAGE:  The adapter must be a normal BaseAdapter(not expandable).  This list will not be created until the
 * adapter list is set into it.  This list will not update like a normal ListView on view redraw.
 * 
 *
 */
public class LinearLayoutListView extends LinearLayout {
	
	// -- INSTANCE VARIABLES -- //
	
	private BaseAdapter adapter;
	/**
	 * Holders for the three sections; setAdapter places them in the order header, content, footer.
	 */
	private LinearLayout headerLayout;
	private LinearLayout contentLayout;
	private LinearLayout footerLayout;
	
	private boolean hasHeaderRows = false;
	private boolean hasFooterRows = false;
	private boolean contentAdded = false;
	
	private AdapterView.OnItemClickListener listener;
	
	private final int MAX_ROWS = 20;
	
	// -- CONSTRUCTOR -- //
	
	/**
	 * Instantiate this class if in the xml.
	 * 
	 * @param aContext
	 * @param attrs
	 */
	public LinearLayoutListView(Context aContext, AttributeSet attrs) {
		super(aContext, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	/**
	 * Header rows for this list.  These rows should render before any item in the LIST.
	 * <br><i>addHeaderView(View) is like the Android ListView.addHeaderView(View) method.</i>
	 * <br>If this ListView already has an adapter set into it, no view will be added.
	 * 
	 * @param aView
	 *            the header row
	 */
	public void addHeaderView(View aView) {
		// After setAdapter the view is only logged and dropped, not added.
		if(contentAdded){
			Logger.e("You can not add header rows after setAdapter has been called!");
		}else{
			if(headerLayout == null){
			// create the layout
				headerLayout = new LinearLayout(getContext());
				headerLayout.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				headerLayout.setOrientation(LinearLayout.VERTICAL);
			}
			// add the view to this class.
			headerLayout.addView(aView);
			hasHeaderRows = true;
		}
	}
	
	/**
	 * Footer view for the end of the list.
	 * <br><i>addFooterView(View) is like the Android ListView.addFooterView(View) method.</i>
	 * <br>If this ListView already has an adapter set into it, no view will be added.
	 * 
	 * @param aView a view.
	 */
	public void addFooterView(View aView) {
		if(contentAdded){
			Logger.e("You can not add footer rows after setAdapter has been called!");
		}else{
			if(footerLayout == null){
			// create the layout
				footerLayout = new LinearLayout(getContext());
				footerLayout.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				footerLayout.setOrientation(LinearLayout.VERTICAL);
			}
			// add the view to this class.
			footerLayout.addView(aView);
			hasFooterRows = true;
		}
	}
	
	/**
	 * @return the adapter of the internal list.  May be null if setAdapter has not been called.  This getter will
	 * return the adapter passed to this class via setAdapter().  Otherwise this getter method will return null.
	 */
	public BaseAdapter getAdapter() {
		return adapter;
	}
	
	/**
	 * Sets the adapter of the list.  This list does not support listening to the adapter for updates.
	 * After calling this method with a list adapter, you cannot add or more header or footer views.
	 * 
	 * @param adapter  a null adapter is ignored
	 */
	public void setAdapter(BaseAdapter adapter) {
		// A null adapter is ignored and the current rows stay.
		if(adapter != null){
			this.adapter = adapter;
			// Clears the previous layout so a repeat call rebuilds it from scratch.
			removeAllViews();
			
			// create the content layout
			contentLayout = new LinearLayout(getContext());
			contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			contentLayout.setOrientation(LinearLayout.VERTICAL);

			// TRAVERSE THROUGH THE LIST ADAPTER AND ADD EACH VIEW TO THIS LIST
			int i;
			for(i = 0; i < adapter.getCount(); i++)	{
				// Every row is built at once with no convertView or parent; nothing is recycled
				// and later adapter changes are not picked up.
				contentLayout.addView(adapter.getView(i, null, null));
			}
			
			// ADD the header or footer views.
			if(hasHeaderRows){
				// Header goes first and content directly after it at index 1.
				addView(headerLayout);
				addView(contentLayout, 1);				
				if(hasFooterRows){
					addView(footerLayout);
				}
			}else if(hasFooterRows && !hasHeaderRows){
				addView(contentLayout, 0);
				addView(footerLayout);
			}else{
				addView(contentLayout);
				if(footerLayout != null){
					addView(footerLayout);
				}
			}
			// update this class to prevent further addings
			contentAdded = true;
			
			// SET THE ONCLICKLISTENERS for each content row, so that a click on a content row is a call to our OnItemClickListener;
			int postion = 0;
			for(i = 0; i < contentLayout.getChildCount(); i++){
				// The tag stores the adapter position, so rows 0..n-1 map to getView positions
				// 0..n-1.
				contentLayout.getChildAt(i).setTag(Integer.valueOf(postion));
				contentLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener is read at click time, so setOnItemClickListener works
						// before or after setAdapter.
						if(listener != null){
							int position = ((Integer) v.getTag()).intValue();
							// The listener gets a null parent and the row view's id, not the
							// adapter's item id.
							listener.onItemClick(null, v, position, v.getId());
						}
					}
				});
				postion++;
			}
		}
	}
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;	
	}
}
