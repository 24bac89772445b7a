/*
 * Shows a read-only detail screen for one investment position. onCreate takes a position index and
 * a serialized details object from the intent, and closes the screen if either is missing.
 * Otherwise it builds one expandable group of label/value rows through getPositionDetails and
 * expands every group. Group clicks are consumed so the groups stay open, and the menu key is
 * consumed as well.
 */
package com.callenix.mobile.android.app.imco.investments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.imco.investments.adapter.InvestmentPositionDetailAdapter;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentAccountPositions;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentDetails;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentPositionDetails;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentPositionDetails.InvestmentPositionDetailRow;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentPositions;
import com.callenix.mobile.android.app.imco.investments.util.InvestmentStringFormatter;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;

public class InvestmentAccountPositionsDetailsActivity extends BaseActivity 
{

	/**
	 * Holds the details object deserialized from the intent; the position and the account-wide
	 * positions are both read from it.
	 */
	InvestmentDetails investmentDetails;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		InvestmentPositions position = null;
		InvestmentAccountPositions allPositions = null;

		// A default of -1 marks a missing extra, so any real index must be zero or more.
		int detailsIndex = getIntent().getIntExtra("InvestmentAccountPositionIndex", -1);
		if(detailsIndex == -1)
		{
			// finish() only schedules the close, so the else branch is what keeps the rest of
			// setup from running.
			finish();
		}
		else
		{
			
			// Without this extra, position stays null and the check below closes the screen.
			if(getIntent().getSerializableExtra("investmentDetails") != null)
			{
				investmentDetails = (InvestmentDetails)getIntent().getSerializableExtra("investmentDetails");	
				// Picks the entry at the passed index from the account's positions array.
				position = investmentDetails.getPositions().getPositions()[detailsIndex];
				allPositions = investmentDetails.getPositions();	
			}
			
			if(position == null)
			{
				finish();
			}
			else
			{
				// Set the layout and the toolbar title
				setContentViewWithActionBar(R.layout.investment_summary_detail_layout,position.getSymbol(),true);
				
				// Get the reference to our expandable list view.
				ExpandableListView listView = (ExpandableListView)findViewById(R.id.investment_summary_detail_listview);
				
				// Create an adapter for our expandable list view
				ExpandableListAdapter adapter = new InvestmentPositionDetailAdapter(this, getPositionDetails(position, allPositions));
				
				// Set the adapter on the listview
				listView.setAdapter(adapter);
				
				// We are disabling the click event and will manage the expansion of our list in the onCreate of this activity.
				listView.setOnGroupClickListener(disabledListener);
				
				// Expand all the items in the list by default
				for(int i = 0; i < adapter.getGroupCount(); i++)
				{
					listView.expandGroup(i);
				}
			}
		}
	}
		
	

	
	/**
	 * Returns a one-element list: a single "Position Details" group. Its rows appear in a fixed
	 * order: symbol, name, sub-fields 0 to 3, then estimated gain/loss. Each row except the last
	 * is added only when its text is non-empty.
	 */
	private ArrayList<InvestmentPositionDetails> getPositionDetails(InvestmentPositions position, InvestmentAccountPositions allPositions)
	{
		ArrayList<InvestmentPositionDetails> positionDetails = new ArrayList<InvestmentPositionDetails>();
		InvestmentPositionDetails detail = new InvestmentPositionDetails();
		detail.setPositionHeader("Position Details");
		
		// Build the detail rows
		ArrayList<InvestmentPositionDetailRow> row = new ArrayList<InvestmentPositionDetails.InvestmentPositionDetailRow>();
		
		if(!StringFunctions.isNullOrEmpty(position.getSymbol()))
        {
			row.add(detail.new InvestmentPositionDetailRow("Symbol", position.getSymbol()));
        }			        
            
		if(!StringFunctions.isNullOrEmpty(position.getName()))
        {
			row.add(detail.new InvestmentPositionDetailRow("Name", position.getName()));
        }
		
		if(position.getSubFields().length > 0 && !StringFunctions.isNullOrEmpty(position.getSubFields()[0].getName()))
		{
			row.add(getSubFieldDetailRow(detail, position, 0, 3));
		}
		
		if(position.getSubFields().length > 1 && !StringFunctions.isNullOrEmpty(position.getSubFields()[1].getName()))
		{
			row.add(getSubFieldDetailRow(detail, position, 1, 1));
		}
		
		if(position.getSubFields().length > 2 && !StringFunctions.isNullOrEmpty(position.getSubFields()[2].getName()))
		{
			row.add(getSubFieldDetailRow(detail, position, 2, 2));

			// With a fourth sub-field present, sub-field 2 appears twice. For four named
			// sub-fields the rows are [2], [2 with sub-field 3's value as second value], [3].
			if(position.getSubFields().length > 3)
			{
			    // Handle the combined value
				InvestmentPositionDetailRow thisRow = getSubFieldDetailRow(detail, position, 2, 2);
				thisRow.setValue2(InvestmentStringFormatter.formatValue(this, position.getSubFields()[3].getValue(), 0));

				row.add(thisRow);
			}
		}
		
		if(position.getSubFields().length > 3 && !StringFunctions.isNullOrEmpty(position.getSubFields()[3].getName()))
		{
			row.add(getSubFieldDetailRow(detail,position, 3, 0));
		}
		
		// Added whether or not the gain/loss value is present. It is formatted with type 2, and
		// its glossary term comes from the whole account rather than this position.
		InvestmentPositionDetailRow thisRow = detail.new InvestmentPositionDetailRow("Est. Gain/Loss", InvestmentStringFormatter.formatValue(this, position.getEstGainLoss(), 2));
		thisRow.setGlossaryTerm(allPositions.getGlossary());
		row.add(thisRow);
        
		detail.setDetailRow(row);
		positionDetails.add(detail);
		
		return positionDetails;
	}
	
	/**
	 * Builds a row labelled with the sub-field's name and its value formatted by type. id must be
	 * within the array, which every caller checks first.
	 */
	private InvestmentPositionDetailRow getSubFieldDetailRow(InvestmentPositionDetails detail, InvestmentPositions position, int id, int type)
	{
		return detail.new InvestmentPositionDetailRow(position.getSubFields()[id].getName(), InvestmentStringFormatter.formatValue(this, position.getSubFields()[id].getValue(), type));
	}
	


	/**
	 * Listener to disable clicking on the group rows in the expandable list view.
	 */
	private final ExpandableListView.OnGroupClickListener disabledListener = new ExpandableListView.OnGroupClickListener(){
	    @Override
	    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) 
	    {
	    	// Return true to indicate we won't continue the click event
	        return true;
	    }

	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{	
		// Disable additional options in the phone menu
		if(keyCode == KeyEvent.KEYCODE_MENU) 
		{  	
			// Returning true consumes the key, so the base class never handles it.
			return true;
		}else
		{
			 return super.onKeyDown(keyCode, event);
		}
	}
	
}
