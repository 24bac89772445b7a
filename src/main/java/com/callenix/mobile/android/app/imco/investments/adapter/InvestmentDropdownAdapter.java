/*
 * Shows an array of strings in a dropdown, drawing the item at selectedIndex in bold and all
 * others in normal weight.
 */
package com.callenix.mobile.android.app.imco.investments.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class InvestmentDropdownAdapter extends ArrayAdapter<String> {
	
	private Context context;
	/**
	 * Public so the owner can change it after a choice. It starts at 0, so the first item is bold
	 * until then, and a change shows only when getView runs again.
	 */
	public int selectedIndex;
	
	public InvestmentDropdownAdapter(Context context, int textViewResourceId, String[] objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		selectedIndex = 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.gwmobilecore_investments_newsfeed_dropdown_listitem, null);
		}
		
		// The item layout's root must be a TextView for this cast. The weight is set on every
		// call, so a recycled view does not keep the previous bold state.
		TextView option = (TextView) convertView;
		option.setTypeface(Typeface.DEFAULT, (selectedIndex == position ? Typeface.BOLD : Typeface.NORMAL));
		option.setText(getItem(position));
		
		return convertView;
	}
}
