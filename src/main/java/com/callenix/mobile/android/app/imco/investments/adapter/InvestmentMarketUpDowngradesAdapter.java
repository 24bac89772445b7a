/*
 * Backs a list of analyst rating changes from a fixed array of InvestmentMarketRating. Each row
 * shows symbol, company, change percentage, last price, broker, and the old and new ratings joined
 * by an arrow. Views are reused through convertView, and every text field is set on each call. A
 * field falls back to DEFAULT_VALUE when its source is null or empty, so a recycled row does not
 * keep stale text. The change percentage is coloured with a resource chosen by
 * InvestmentStringFormatter.
 */
package com.callenix.mobile.android.app.imco.investments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentMarketRating;
import com.callenix.mobile.android.app.imco.investments.util.InvestmentStringFormatter;
import com.callenix.mobile.android.inf.utils.StringFunctions;

public class InvestmentMarketUpDowngradesAdapter extends BaseAdapter {

	/**
	 * Public and stored by reference. getCount reads its length, so it must not be null.
	 */
	public InvestmentMarketRating[] ratings;
	private Context context;
	private final String DEFAULT_VALUE = "";
	
	public InvestmentMarketUpDowngradesAdapter(Context context, InvestmentMarketRating[] objects) {
		
		ratings = objects;
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.gwmobilecore_investments_stock_upgrades_downgrades_list_item, null);
		}
		
		InvestmentMarketRating rating = getItem(position);
		
		TextView symbol = (TextView) convertView.findViewById(R.id.gwmobilecore_investments_upgrade_downgrade_symbol);
		TextView name = (TextView) convertView.findViewById(R.id.gwmobilecore_investments_upgrade_downgrade_company);
		TextView changePercent = (TextView) convertView.findViewById(R.id.gwmobilecore_investments_upgrade_downgrade_change);
		TextView value = (TextView) convertView.findViewById(R.id.gwmobilecore_investments_upgrade_downgrade_value);
		TextView broker = (TextView) convertView.findViewById(R.id.gwmobilecore_investments_upgrade_downgrade_broker);
		TextView from = (TextView) convertView.findViewById(R.id.gwmobilecore_investments_upgrade_downgrade_old_rating);
		TextView to = (TextView) convertView.findViewById(R.id.gwmobilecore_investments_upgrade_downgrade_new_rating);
		ImageView arrow = (ImageView) convertView.findViewById(R.id.gwmobilecore_investments_upgrade_downgrade_arrow);
		
		symbol.setText(!StringFunctions.isNullOrEmpty(rating.getSymbol()) ? rating.getSymbol() : DEFAULT_VALUE);
		name.setText(!StringFunctions.isNullOrEmpty(rating.getCompany()) ? rating.getCompany() : DEFAULT_VALUE);
		// Colour is set only when there is a percentage; an empty value just clears the text.
		if(!StringFunctions.isNullOrEmpty(rating.getChange_percent())) {
			changePercent.setText(rating.getChange_percent());
			changePercent.setTextColor(getContext().getResources().getColor(InvestmentStringFormatter.getColorForValue(rating.getChange_percent())));
		} else {
			changePercent.setText(DEFAULT_VALUE);
		}
		value.setText(!StringFunctions.isNullOrEmpty(rating.getLast()) ? rating.getLast() : DEFAULT_VALUE);
		broker.setText(!StringFunctions.isNullOrEmpty(rating.getBroker()) ? rating.getBroker() : DEFAULT_VALUE);
		
		// Without an old rating, the arrow is made invisible (keeping its space) and the old
		// rating text is cleared.
		if(!StringFunctions.isNullOrEmpty(rating.getOld_rating())) {
			from.setText(rating.getOld_rating());
			from.setVisibility(View.VISIBLE);
			arrow.setVisibility(View.VISIBLE);
		} else {
			from.setText(DEFAULT_VALUE);
			arrow.setVisibility(View.INVISIBLE);
		}
		
		if(!StringFunctions.isNullOrEmpty(rating.getNew_rating())) {
			to.setText(rating.getNew_rating());
			to.setVisibility(View.VISIBLE);
		} else {
			to.setText(DEFAULT_VALUE);
		}
		
		return convertView;
	}

	@Override
	public int getCount() {
		return ratings.length;
	}

	@Override
	public InvestmentMarketRating getItem(int position) {
		// Returns null for any position past the end instead of throwing.
		return position > (ratings.length - 1) ? null : ratings[position];
	}

	@Override
	public long getItemId(int position) {
		// Ids are 0 for every valid position and -1 past the end.
		return position >= ratings.length ? -1 : 0;
	}
	
	/**
	 * Gives getView the same getContext call that ArrayAdapter subclasses have, since BaseAdapter
	 * offers none.
	 */
	private Context getContext() {
		return this.context;
	}
	
}
