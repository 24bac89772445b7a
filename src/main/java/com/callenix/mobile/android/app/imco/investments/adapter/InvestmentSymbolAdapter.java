/*
 * Fills a dropdown with SymbolDO items, showing each item's symbol and name in one row. The row
 * layout is inflated only when the list has no recycled row to offer. The item for each row comes
 * from getItem, which reads the list given to the superclass constructor.
 */
package com.callenix.mobile.android.app.imco.investments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.callenix.mobile.android.app.imco.investments.dataobjects.SymbolDO;
import com.callenix.mobile.android.usaa.R;

import java.util.ArrayList;

public class InvestmentSymbolAdapter extends ArrayAdapter<SymbolDO> {

	private ArrayList<SymbolDO> mySymbolObjects;
	private Context myContext;

	public InvestmentSymbolAdapter(final Context context, int textViewResourceId,
			ArrayList<SymbolDO> objects) {
		super(context, textViewResourceId, objects);
		this.myContext = context;
		this.mySymbolObjects = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row already has the right layout, so only a missing row is inflated. Both
		// text fields are overwritten each time, so no old text remains.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) myContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(
					R.layout.investments_111_dropdown_list_item, null);
		}

		TextView tv1 = (TextView) row
				.findViewById(R.id.investments_111_symbol_row_symbol);

		// getItem reads the list passed to super, so changes made through the ArrayAdapter's own
		// methods show up here.
		tv1.setText(getItem(position).getSymbol());

		TextView tv2 = (TextView) row
				.findViewById(R.id.investments_111_symbol_name);
		tv2.setText(getItem(position).getName());

		return row;
	}
}
