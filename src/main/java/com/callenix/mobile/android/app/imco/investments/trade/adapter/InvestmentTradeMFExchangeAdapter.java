package com.callenix.mobile.android.app.imco.investments.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.callenix.mobile.android.app.imco.investments.trade.dataobjects.TradeAction;
import com.callenix.mobile.android.inf.utils.StringFunctions;

/**
 * Single-choice list of the mutual funds a trade can buy into or exchange to: one row per
 * TradeAction with the fund's title and, on a second line, its sub-account description, so funds
 * of the same name in different sub-accounts can be told apart. The selected position is checked.
 */
public class InvestmentTradeMFExchangeAdapter extends BaseAdapter {
	private final Context context;
	private final TradeAction[] actions;
	private final int selectedPosition;

	public InvestmentTradeMFExchangeAdapter(Context context, TradeAction[] actions, int selectedPosition) {
		this.context = context;
		this.actions = actions;
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		return actions == null ? 0 : actions.length;
	}

	@Override
	public TradeAction getItem(int position) {
		return actions[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView row = (CheckedTextView) convertView;
		if (row == null) {
			row = (CheckedTextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
		}
		TradeAction action = actions[position];
		String text = action.getTitle();
		if (!StringFunctions.isNullOrEmpty(action.getSubAccountTypeDesc())) {
			text += "\n" + action.getSubAccountTypeDesc();
		}
		row.setText(text);
		row.setChecked(position == selectedPosition);
		return row;
	}
}
