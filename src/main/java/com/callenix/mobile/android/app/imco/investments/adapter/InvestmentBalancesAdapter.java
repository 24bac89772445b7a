/*
 * Displays an InvestmentAccountBalance as an expandable list. Each balance section is a group
 * headed by its name, and each of that section's rows is a child; the first group also shows the
 * account's date header. A child shows the row's main label, a formatted first value, an optional
 * second value and description, and an info button. That button opens GlossaryPopupActivity with a
 * glossary title and body chosen by section name. Only getGroupCount tolerates a null balance or
 * section array; the other methods index the arrays directly, so they rely on being asked only for
 * positions within getGroupCount and getChildrenCount.
 */
package com.callenix.mobile.android.app.imco.investments.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.app.common.popups.GlossaryPopupActivity;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentAccountBalance;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentBalances;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentBalancesRow;
import com.callenix.mobile.android.app.imco.investments.util.InvestmentStringFormatter;
import com.callenix.mobile.android.inf.utils.StringFunctions;

public class InvestmentBalancesAdapter extends BaseExpandableListAdapter {
    
    private Context context;
	private InvestmentAccountBalance balances;

	public InvestmentBalancesAdapter (Context c, InvestmentAccountBalance data) {
		this.context = c;
		this.balances = data;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Declared final so the click listener below can read the section's name when the button
		// is tapped.
		final InvestmentBalances balance = balances.getBalances()[groupPosition];
		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = vi.inflate(R.layout.gwmobilecore_investments_balances_children_layout, null);
		
		TextView itemLabel = (TextView) v.findViewById(R.id.gwmobilecore_investments_balances_children_item_label);
		TextView itemLabelSub = (TextView) v.findViewById(R.id.gwmobilecore_investments_balances_children_item_sublabel);
		TextView itemLabel1 = (TextView) v.findViewById(R.id.gwmobilecore_investments_balances_children_item_value1);
		TextView itemLabelSub1 = (TextView) v.findViewById(R.id.gwmobilecore_investments_balances_children_item_sublabel1);
		TextView itemLabel2 = (TextView) v.findViewById(R.id.gwmobilecore_investments_balances_children_item_value2);
		TextView itemLabelSub2 = (TextView) v.findViewById(R.id.gwmobilecore_investments_balances_children_item_sublabel2);
		ImageView itemInfoButton = (ImageView) v.findViewById(R.id.gwmobilecore_investments_balances_children_info_button);
		InvestmentBalancesRow thisRow = balance.getRows()[childPosition];
		
		//main label
		itemLabel.setText(thisRow.getMainLabel());
		
		//main value 1 data
		itemLabel1.setText(InvestmentStringFormatter.formatValue(context, thisRow.getValue1(),
                thisRow.getValue1Type(), false));
		// Each optional part is hidden with GONE when its text is null or empty, which collapses
		// its space. A new layout is inflated on every call, so nothing ever has to be made
		// visible again.
		if(!StringFunctions.isNullOrEmpty(thisRow.getValue1Label())) {
			itemLabelSub1.setText(thisRow.getValue1Label());
		} else {
			itemLabelSub1.setVisibility(View.GONE);
		}
		
		//main value 2 data
		if(!StringFunctions.isNullOrEmpty(thisRow.getValue2Label())) {
			itemLabelSub2.setText(thisRow.getValue2Label());
			itemLabel2.setText(InvestmentStringFormatter.formatValue(context, thisRow.getValue2(), 
	                thisRow.getValue2Type(), false));
		} else {
			itemLabelSub2.setVisibility(View.GONE);
			itemLabel2.setVisibility(View.GONE);
		}
		
		//label description
		if(!StringFunctions.isNullOrEmpty(thisRow.getDescription())) {
			itemLabelSub.setText(thisRow.getDescription());
		} else {
			itemLabelSub.setVisibility(View.GONE);
		}
		
		//add info button functionality
		if(StringFunctions.isNullOrEmpty(thisRow.getGlossKey())) {
			itemInfoButton.setVisibility(View.GONE);
		} else {
			itemInfoButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, GlossaryPopupActivity.class);
					String title = "";
					String body = "";
					// Example: a section named "ira contributions" (compared ignoring case) opens
					// the IRA contribution entry if it is present. Any other section, or that
					// section without the entry, opens the marginable securities entry. If that
					// entry is also absent, the popup gets an empty title and body.
					if(balance.getSectionName().equalsIgnoreCase("IRA Contributions") && balances.getGlossary().getHelp_investment_ira_contribution() != null) {
						title = balances.getGlossary().getHelp_investment_ira_contribution().getTitle();
						body = balances.getGlossary().getHelp_investment_ira_contribution().getBody();
					} else if(balances.getGlossary().getHelp_marginable_securities() != null) {
						title = balances.getGlossary().getHelp_marginable_securities().getTitle();
						body = balances.getGlossary().getHelp_marginable_securities().getBody();
					}
					// The popup receives the title and body under these two extra keys.
					i.putExtra("GlossaryTerm", title);
					i.putExtra("GlossaryText", body);
					context.startActivity(i);

				}
			});
		}
		
		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Row count of the section at this position. There is no null check, so every section must
		// carry a rows array.
		return (balances.getBalances()[groupPosition].getRows()).length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		int balancesSize = 0;
		if(balances != null && balances.getBalances() != null) {
			balancesSize = balances.getBalances().length;
		}
		return balancesSize;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		
		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View v;
		v = vi.inflate(R.layout.gwmobilecore_investments_accountgroups_layout, null);
		
		TextView groupNameTextView = (TextView) v.findViewById(R.id.gwmobilecore_investments_accountlist_group_name);
		TextView groupNameDateTextView = (TextView) v.findViewById(R.id.gwmobilecore_investments_accountlist_group_dateheader);
		
		groupNameTextView.setText(balances.getBalances()[groupPosition].getSectionName());
		
		// Only the first group shows the date header; the others keep the layout's default text.
		if(groupPosition == 0) {
			groupNameDateTextView.setText(balances.getDateHdr());
		}
		
		return v;
		
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Balance rows never respond to selection.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
