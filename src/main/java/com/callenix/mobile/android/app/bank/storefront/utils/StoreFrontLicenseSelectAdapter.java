package com.callenix.mobile.android.app.bank.storefront.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

/**
 * Single-choice rows for the address options of the license capture. The row at selectedPosition
 * shows as checked; the screen sets the field and calls notifyDataSetChanged. The row layout is
 * the platform's single-choice item, so the layout argument (passed as -1) is not used.
 */
public class StoreFrontLicenseSelectAdapter extends ArrayAdapter<String>
{
	public int selectedPosition = -1;

	public StoreFrontLicenseSelectAdapter(Context context, int unusedLayoutId, String[] values)
	{
		super(context, android.R.layout.simple_list_item_single_choice, values);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = super.getView(position, convertView, parent);
		((CheckedTextView) row).setChecked(position == selectedPosition);
		return row;
	}
}
