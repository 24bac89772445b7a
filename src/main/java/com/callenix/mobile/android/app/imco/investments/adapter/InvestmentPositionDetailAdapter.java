/*
 * Backs an expandable list with a list of InvestmentPositionDetails. Each detail object is one
 * group, with getPositionHeader as its header. The entries of its getDetailRow list are the
 * group's children. Both group and child views are inflated anew on every call. Each child shows a
 * label, a value and an optional second value. A child whose entry has a glossary term also shows
 * an info icon, and tapping it opens GlossaryPopupActivity with that term's title and body.
 * Children are not selectable, so the info icon is the only thing in a child that reacts to taps.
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
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentGlossary;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentPositionDetails;
import com.callenix.mobile.android.usaa.R;

import java.util.ArrayList;

/**
 * This class is for expandable listview adapter
 */
public class InvestmentPositionDetailAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Read on every call, so group and child indexes must stay within this list and each group's
	 * detail-row list.
	 */
	private ArrayList<InvestmentPositionDetails> details;

	public InvestmentPositionDetailAdapter(
			final Context context,
			ArrayList<InvestmentPositionDetails> investmentPositionDetailsObjects) {
		super();
		this.context = context;
		this.details = investmentPositionDetailsObjects;
	}

	@Override
	public Object getChild(int arg0, int arg1) {
		return null;
	}

	@Override
	public long getChildId(int arg0, int arg1) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		View view;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root means the root element's layout_* attributes are not applied
		// to the row.
		view = inflater.inflate(
				R.layout.investments_130_custom_listview_row, null);
		
		TextView label = (TextView) view
				.findViewById(R.id.investment_130_detail_label_tv);
		TextView value = (TextView) view
				.findViewById(R.id.investment_130_detail_value_tv);
		TextView value2 = (TextView) view
				.findViewById(R.id.investment_130_detail_value_2_tv);
		final ImageView infoImage = (ImageView) view
				.findViewById(R.id.investment_130_position_info_icon);
		label.setText(details.get(groupPosition)
				.getDetailRow().get(childPosition).getLabel());

		value.setText(details.get(groupPosition)
				.getDetailRow().get(childPosition).getValue());
		// Only null hides the second value. An empty string keeps the view visible with no text.
		if(details.get(groupPosition)
				.getDetailRow().get(childPosition).getValue2()!=null)
		value2.setText(details.get(groupPosition)
				.getDetailRow().get(childPosition).getValue2());
		else
			value2.setVisibility(View.GONE);
		
		// The icon is made visible only when a glossary term exists. Otherwise it keeps the
		// visibility set in the layout.
		if (details.get(groupPosition)
				.getDetailRow().get(childPosition).getGlossaryTerm() != null) {

			final InvestmentGlossary glossary = details
					.get(groupPosition).getDetailRow().get(childPosition)
					.getGlossaryTerm();
			infoImage.setVisibility(View.VISIBLE);
			infoImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(context,
							GlossaryPopupActivity.class);
					// The popup always uses the glossary's est_gain_loss help entry for both title
					// and body, whichever row was tapped.
					i.putExtra("GlossaryTerm",
							glossary.getHelp_est_gain_loss().getTitle());
					i.putExtra("GlossaryText",
							glossary.getHelp_est_gain_loss().getBody());
					context.startActivity(i);
				}
			});
		}
		
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group's child count is the size of its detail-row list.
		return details.get(groupPosition).getDetailRow().size();
	}

	@Override
	public Object getGroup(int arg0) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return details.size();
	}

	@Override
	public long getGroupId(int arg0) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		View view;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(
				R.layout.investment_130_header_section_row, null);

		TextView groupNameTextView = (TextView) view
				.findViewById(R.id.investment_130_header_section_row_name);

		groupNameTextView.setText(details.get(groupPosition).getPositionHeader());
		
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		// Rows cannot be selected, so a tap on a row does nothing beyond the info icon's own
		// listener.
		return false;
	}

}
