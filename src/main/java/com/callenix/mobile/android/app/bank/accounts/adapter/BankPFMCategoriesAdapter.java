package com.callenix.mobile.android.app.bank.accounts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.BankPFMCategories;

/**
 * Adapter used for converting PFM category data into viewable format
 * within an Expandable List View (parents can expand to show child items) 
 */
public class BankPFMCategoriesAdapter extends
		 BaseExpandableListAdapter {
	Context context;
	BankPFMCategories categories;
	/**
	 * Null until set, and equals(null) is false, so at first only previousCategory can mark a row.
	 */
	private String searchCategoryName;
	String previousCategory;
	public BankPFMCategoriesAdapter(Context context,
			  BankPFMCategories categories,
			  String previousCategory) {
		super();
		this.context = context;
		this.categories = categories;
		this.searchCategoryName = null;
		this.previousCategory = previousCategory;
	}

	/**
	 * Returns the data associated with this child or <code>null</code> for an
	 * undefined child.
	 * @param childPosition Position of the child item whose data we want
	 * @return The data associated with this child.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Group and child data are not exposed. The view methods read categories directly by
		// position.
		return null;
	}

	/**
	 * @param groupPosition Position of the group that contains the
	 * child
	 * @param childPosition Position of the child within its group
	 * @return id of the child item
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child and group id is 0, which fits hasStableIds returning false.
		return 0;
	}

	/**
	 * Returns a View representing the data associated with a particular child.
	 * @param groupPosition Position of the group which contains this
	 * child
	 * @param childPosition Position of the child item within its group
	 * @param isLastChild Specifies if this child item is the last child
	 * within its group, view can be rendered differently if so
	 * @param convertView The old view to reuse, if possible
	 * @param parent The parent that this view will be attached to
	 */
	// Returns a view of a child item of the expandable list
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Make a view for position i in the adapter's data set
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row;
        
        // Inflated fresh on every call, so a checkmark shown for one row never leaks into another.
        row = inflater.inflate(R.layout.bank_pfm_category, null);
        TextView child = (TextView) row.findViewById(R.id.bank_pfm_select_categories_text);
        
        // indent the child text
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Layout params take margins in pixels, not dp. Only children get this margin, so they sit
        // indented under their group.
        params.leftMargin = 10;
        child.setLayoutParams(params);
        
        // Children are prefixed with "- ", e.g. "- Groceries".
        child.setText("- " + categories.getCategories()[groupPosition].getSubCategoryList()[childPosition].getCategoryName());
        
        // if this is the previously selected category, show its checkbox as selected
        if(categories.getCategories()[groupPosition].getSubCategoryList()[childPosition].getCategoryName().equals(previousCategory)){
        	ImageView checkedCat = (ImageView) row.findViewById(R.id.bank_pfm_child_checked);
        	checkedCat.setVisibility(View.VISIBLE);
        }
        // if this is the selected category, show its checkbox as selected
        else if(categories.getCategories()[groupPosition].getSubCategoryList()[childPosition].getCategoryName().equals(searchCategoryName)){
        	ImageView checkedCat = (ImageView) row.findViewById(R.id.bank_pfm_child_checked);
        	checkedCat.setVisibility(View.VISIBLE);
        }
        return row;
	}

	/**
	 * Returns the number of children within the specified group.
	 * @param groupPosition Position of the group for which the children count
	 * should be returned
	 * @return The children count within the group specified
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// A null subcategory list counts as zero children, so getChildView is never asked for that
		// group.
		return categories.getCategories()[groupPosition].getSubCategoryList() == null ? 0 : categories.getCategories()[groupPosition].getSubCategoryList().length;
	}

	/**
	 * Returns the data associated with the given group
	 * @param groupPosition Position of the group for which the
	 * data is wanted
	 * @return The data associated with this group
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	/**
	 * Returns the number of groups available in this ExpandableListAdapter
	 * @return A non-negative number of groups
	 */
	@Override
	public int getGroupCount() {		
		// categories and its category array must be non-null.
		return categories.getCategories().length;
	}

	/**
	 * Returns the id for a given group
	 * @param groupPosition Position of the group for which the
	 * id is wanted
	 * @return The id for the group specified
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	/**
	 * Returns a View representing the data associated with a particular group
	 * @param groupPosition Position of the group
	 * @param isExpanded Specifies if the group is expanded or not
	 * @param convertView The old view to reuse, if possible
	 * @param parent The parent that this view will be attached to
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
	
		// Make a view for position i in the adapter's data set
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row;
        
        // Groups use the same row layout as children, but without the indent or the "- " prefix.
        row = inflater.inflate(R.layout.bank_pfm_category, null);
        TextView child = (TextView) row.findViewById(R.id.bank_pfm_select_categories_text);
        
        // display the category name in the list
        child.setText(categories.getCategories()[groupPosition].getCategoryName());
        
        // if this is the previously selected category, show its checkbox as selected
        if(categories.getCategories()[groupPosition].getCategoryName().equals(previousCategory)){
        	ImageView checkedCat = (ImageView) row.findViewById(R.id.bank_pfm_child_checked);
        	checkedCat.setVisibility(View.VISIBLE);
        }
        // if this is the selected category, show its checkbox as selected
        else if(categories.getCategories()[groupPosition].getCategoryName().equals(searchCategoryName)){
        	ImageView checkedCat = (ImageView) row.findViewById(R.id.bank_pfm_child_checked);
        	checkedCat.setVisibility(View.VISIBLE);
        }
        return row;
	}

	/**
	 * Indicates whether the child and group IDs are stable across changes to
	 * the underlying data.
	 * @return true if the same id always refers to the same object, false
	 * otherwise
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Whether the child at the specified position is selectable
	 * @param groupPosition Position of the group that the child resides in
	 * @param childPosition Position of the child with respect to other
	 * children in the group
	 * @return true if the child is selectable, false otherwise
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child can be picked.
		return true;
	}
	
	/**
	 * Changes the category name to be searched
	 * 
	 * @param categoryName	new category name
	 */
	public void setSearchCategoryName(String categoryName){
		// This does not notify the list. Rows reflect the new name only once they are redrawn.
		this.searchCategoryName = categoryName;
	}
	
	/**
	 * Returns the category name for this search
	 * 
	 * @return searchCategoryName	current category name
	 */
	public String getSearchCategoryName(){
		return searchCategoryName;
	}
}
