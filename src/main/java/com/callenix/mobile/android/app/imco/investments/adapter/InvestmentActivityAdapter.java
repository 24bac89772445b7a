/*
 * Feeds an expandable list of investment activity. Each InvestmentActivityDateGroup in
 * groupEntries becomes a date header group, and each of its entries becomes a child whose
 * description heads a table with one row per subfield. getGroupCount adds one extra trailing group
 * when hasMoreActivity is positive and there is at least one date group. getGroupView recognises
 * that position, equal to groupEntries.size(), and draws a footer there instead of a date.
 * Subfields with text are shown as given; the rest are formatted from their numeric value and type
 * through InvestmentStringFormatter, and the Net Amount row is coloured by sign. Children whose
 * Status subfield reads Completed, Canceled or Deleted/Expired are reported as not selectable.
 */
package com.callenix.mobile.android.app.imco.investments.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentActivityDateGroup;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentSubfields;
import com.callenix.mobile.android.app.imco.investments.util.InvestmentStringFormatter;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;

/**
 *	InvestmentActivityAdapter will take in a List of InvestmentActivityDateGroups and pass
 * the appropriate data to the view
 */
public class InvestmentActivityAdapter extends BaseExpandableListAdapter {
	
	/**
	 * Context used both to reach the inflater service and to pass to the value formatter.
	 */
	Context context;
	
	//Integer representing if there are more pages to load for this account
	int hasMoreActivity;
	
	//Footer string that should be displayed to the user
	String footer;

	//Current activity page
	int activityPage;
	
	/**
	 * Date groups shown as the groups of the expandable list
	 * 
	 */
	ArrayList<InvestmentActivityDateGroup> groupEntries;
	
	/**
	 * InvestmentActivityAdapter constructor
	 * @param c
	 */
	public InvestmentActivityAdapter(Context c, ArrayList<InvestmentActivityDateGroup> entries, int hasMoreActivity, String footer, int activityPage)
	{
		super();
		this.context = c;
		// The caller's list is stored by reference, so later changes to it show on the next call
		// from the list view. getGroupCount calls size() on it with no check, so it must not be
		// null.
		groupEntries = entries;
		this.hasMoreActivity = hasMoreActivity;
		// Footer text shown in the extra trailing group. getGroupView reads it through this.footer
		// because a local TextView there has the same name.
		this.footer = footer;
		this.activityPage = activityPage;
		
	}
	
	
	 /**
	  * Returns the entry at the given positions, or null when either index lies past the end of
	  * its list.
	  */
	 @Override
	 public Object getChild(int groupPosition, int childPosition) {
		 
		 if (groupPosition > (groupEntries.size() - 1) || childPosition > (groupEntries.get(groupPosition).getEntries().size() - 1)){
			 return null;
		 } else {
			 return groupEntries.get(groupPosition).getEntries().get(childPosition);
		 }
	 }

    /**
     * Every child and group id is 0 and hasStableIds reports false, so the list view cannot use
     * ids to track items.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
            return 0;
    }

    /**
     * convertView is not used. Each call inflates a new child layout and fills its table from
     * scratch, so rows from a previously shown child never carry over.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            
    	//Inflater object to handle views
		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	
        //Get a layout
    	View v = vi.inflate(R.layout.gwmobilecore_investments_activity_children_layout, null);
    	
    	TableLayout table = (TableLayout) v.findViewById(R.id.gwmobilecore_investments_activity_child_table);
    	TextView guideText = (TextView) v.findViewById(R.id.gwmobilecore_investments_activity_child_guidedyet);
    	
    	// A missing group, entry list or entry yields a blank placeholder View instead of the
    	// table layout.
    	if (groupEntries.get(groupPosition) == null || groupEntries.get(groupPosition).getEntries() == null || groupEntries.get(groupPosition).getEntries().get(childPosition) == null){
    		Logger.i("groupEntries obj was null, returned empty view");
    		return new View(context);
    	}
    	
    	// Every child in a date group is an InvestmentActivityEntry (the list's element type).
    	InvestmentSubfields[] subFields = groupEntries.get(groupPosition).getEntries().get(childPosition).getSubFields();
    	       	
    	Boolean haveStatus = false;
    	
    	for (int i = 0; i < subFields.length ; i++){
    		if("Status".equals(subFields[i].getName())){
    			if ("Open".equals(subFields[i].getText()) || "Pending".equals(subFields[i].getText()) 
    					|| "Cancel Requested".equals(subFields[i].getText())){
       				haveStatus = true;
    			} else {
    				haveStatus = false;
    			}
    			break;
    		}
    	}
    	
    	Logger.v("InvestmentActivityAdapter : groupEntries.get(group).getEntries().get(position).getActDesc() == " +
    		groupEntries.get(groupPosition).getEntries().get(childPosition).getActDesc());
    	//set the text string of the guide text
    	guideText.setText(groupEntries.get(groupPosition).getEntries().get(childPosition).getActDesc());
    	    	
    	// Adds one TableRow per subfield, in array order, with the subfield name in the left cell
    	// and its value in the right.
    	for (int f = 0; f < subFields.length ; f++){
        	        	
    		TableRow tr = (TableRow)vi.inflate(R.layout.gwmobilecore_investments_activity_child_tablerow, null);
    		
    		TextView fieldName =(TextView) tr.findViewById(R.id.gwmobilecore_investments_activity_child_tablerow_name);
    		TextView fieldText=(TextView) tr.findViewById(R.id.gwmobilecore_investments_activity_child_tablerow_value);
    		
    		Logger.v("InvestmentActivityAdapter : subFields[i].getName() == " + subFields[f].getName());
    		fieldName.setText(subFields[f].getName());
    		
    		// A subfield with non-empty text shows that text as given. Only subfields without text
    		// fall back to their formatted numeric value.
    		if (!StringFunctions.isNullOrEmpty(subFields[f].getText())){
    			Logger.v("InvestmentActivityAdapter : subFields[i].getText() == " + subFields[f].getText());
        		fieldText.setText(subFields[f].getText());
    		} else {
    			Logger.v("InvestmentActivityAdapter : InvestmentStringFormatter.formatValue(context, subFields[i].getValue(), FormatTable.values()[subFields[i].getType()].getType())" +
    					InvestmentStringFormatter.formatValue(context, subFields[f].getValue(), FormatTable.values()[subFields[f].getType()].getType()));
    			if ("Net Amount".equals(subFields[f].getName())){
    				// The sign is read from the first character of the value's decimal string. For
    				// example, -12.5 becomes "-12.5" and turns the text red (192,0,0), while 12.5
    				// turns it green (0,192,0).
    				if('-' == (Double.toString(subFields[f].getValue())).charAt(0)){
    					fieldText.setTextColor(Color.rgb(192, 0, 0));
    					SpannableStringBuilder tempSpan = new SpannableStringBuilder();
    	    			tempSpan.append(InvestmentStringFormatter.formatValue(context, subFields[f].getValue(), FormatTable.values()[subFields[f].getType()].getType()));
    	    			fieldText.setText(tempSpan);												
    				} else {
    					fieldText.setTextColor(Color.rgb(0, 192, 0));
                		fieldText.setText(InvestmentStringFormatter.formatValue(context, subFields[f].getValue(), FormatTable.values()[subFields[f].getType()].getType()));
    				}
    			} else {
    				// Formatted values of all other subfields are drawn in bold on top of the
    				// row's current typeface. Net Amount keeps its normal weight and gets a colour
    				// instead.
    				fieldText.setText(InvestmentStringFormatter.formatValue(context, subFields[f].getValue(), FormatTable.values()[subFields[f].getType()].getType()));
    				fieldText.setTypeface(fieldText.getTypeface(), Typeface.BOLD);
    			}
    		}
    		 
    		table.addView(tr);
    	}
    	    	
    	return v;

    }

    /**
     * The footer position equals groupEntries.size(), so it fails the range check and reports no
     * children. A date group with a null entry list reports none as well.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
    	
    	if (groupPosition >= 0 && groupPosition < groupEntries.size() && groupEntries.get(groupPosition).getEntries() != null){
    		return groupEntries.get(groupPosition).getEntries().size();
    	} else {
    		return 0;
    	}
    	
    }

    /**
     * Groups expose no object; the views read groupEntries directly by position.
     */
    @Override
    public Object getGroup(int groupPosition) {
            return null;
    }

    /**
     * Example: three date groups with hasMoreActivity 1 give a count of 4, and position 3 is the
     * footer. With no date groups, no footer group is added at all.
     */
    @Override
    public int getGroupCount() {

    	//One extra group for the footer when more activity is available
    	if (hasMoreActivity > 0 && groupEntries.size() > 0 ){
    		return (groupEntries.size() + 1); 
    	} else {
    		return groupEntries.size();
    	}
    	
    }

    @Override
    public long getGroupId(int groupPosition) {
            return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {	
    	
    	View v;
    	
    	// The position one past the last date group is the footer group added by getGroupCount.
    	if(groupPosition == groupEntries.size()){
    		//Add layout for the more activity section
    		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	v = vi.inflate(R.layout.investments_activity_footer_layout, null);
        	
        	TextView block = (TextView) v.findViewById(R.id.investments_activity_footer_list_button);
        	TextView footer = (TextView) v.findViewById(R.id.investments_activity_footer_list_text);
        	
        	// A value of 1 shows the load-more button, and 0 hides it while keeping its space. Any
        	// other value leaves the layout defaults and sets no footer text.
        	if (hasMoreActivity == 1){
            	block.setVisibility(View.VISIBLE);
            	footer.setText(this.footer);
        	} else if (hasMoreActivity == 0){
        		block.setVisibility(View.INVISIBLE);
        		footer.setText(this.footer);
        	}
    		
    	} else {   	
			//Inflater object to handle views
			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	
	        //Get a layout
	    	v = vi.inflate(R.layout.gwmobilecore_investments_activity_parent_layout, null);
	    	 
	    	 //Hold the view objects for an item in the expandable list view
	    	TextView date = (TextView) v.findViewById(R.id.gwmobilecore_investments_activity_parent_text);
	    	Logger.v("InvestmentActivityAdapter : groupEntries.get(groupPosition).getDateString()" +
	    		groupEntries.get(groupPosition).getDateString());
	    	// Date groups show only their date string as the header.
	    	date.setText(groupEntries.get(groupPosition).getDateString());
	    	
    	}
    	
    	
		return v;

    }

    @Override
    public boolean hasStableIds() {
            return false;
    }

    /**
     * Scans every subfield. A Status whose text is Completed, Canceled or Deleted/Expired makes
     * the child unselectable; any other status, or no Status subfield at all, leaves it
     * selectable. Unlike getChildView, this method does no null or range checks, so the positions
     * must name an existing entry.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
    	
    	InvestmentSubfields[] subFields = groupEntries.get(groupPosition).getEntries().get(childPosition).getSubFields();
    	
    	for (int i = 0; i < subFields.length ; i++){
    		if("Status".equals(subFields[i].getName())){
    			if ("Completed".equals(subFields[i].getText()) 
    					|| "Canceled".equals(subFields[i].getText()) 
    					|| "Deleted/Expired".equals(subFields[i].getText())){
    				return false;
    			}
    		}
    	}
    	    	
        return true;
    }
    
    /**
     * Enum to handle all string formats
     *
     */
    private enum FormatTable {
	    
	    /**
	     * Constants are looked up by ordinal from a subfield's type, so their order here fixes the
	     * mapping. QUANTITY and OTHER share code 3.
	     */
	    QUANTITY(3),
	    VALUE(1),
	    OTHER(3);
	    
	    private final int type;
	    
	    FormatTable(int type) {
	    	this.type = type;
	    }
	    
	    public int getType() {
	    	return type;
	    }
	    
	}


}
