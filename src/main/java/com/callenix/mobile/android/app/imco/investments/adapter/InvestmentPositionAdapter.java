/*
 * Turns an array of InvestmentPositions into list rows, inflating a new row for each getView call
 * and filling it from the position at that index. A position comes in one of two shapes. If it has
 * no subfields, its plain string fields are copied as they are. Otherwise the subfield array is
 * read by index: 0 is quantity, 1 is price, 2 is change with its arrow, and 3 is percent change.
 * The context, the array and the external flag are set once in the constructor and read by every
 * row. The click listener attached to each row reads the external flag to decide whether a tap
 * opens the quote screen.
 */
package com.callenix.mobile.android.app.imco.investments.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.imco.investments.InvestmentGetQuoteActivity;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentPositions;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentSubfields;
import com.callenix.mobile.android.app.imco.investments.util.InvestmentStringFormatter;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.usaa.R;

public class InvestmentPositionAdapter extends BaseAdapter {
	private InvestmentPositions[] positions;
	private Context context;
	/**
	 * When true, a tap on any row opens the quote screen, whatever the position's quote flag is.
	 */
	private boolean isExternal;

	public InvestmentPositionAdapter(Context context,
			InvestmentPositions[] positions, boolean isExternalAccount) {
		this.context = context;
		this.positions = positions;
		this.isExternal = isExternalAccount;
	}

	@Override
	public int getCount() {

		// The row count is the array length, so the array given to the constructor must be
		// non-null.
		return positions.length;
	}

	@Override
	public InvestmentPositions getItem(int idx) {
		return positions[idx];
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// convertView is never reused, so every row starts from the layout's defaults. Any field
		// left unset below shows what the layout defines.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing parent with attachToRoot false gives the row the parent's layout params without
		// adding it to the parent.
		View view = inflater.inflate(
				R.layout.investments_1080_account_details_list_row, parent,
				false);
		final InvestmentPositions position = positions[pos];

		ImageView positionUpDown = (ImageView) view
				.findViewById(R.id.investment_1080_position_up_down_img);
		TextView positionName = (TextView) view
				.findViewById(R.id.investment_1080_position_name);
		TextView positionSymbol = (TextView) view
				.findViewById(R.id.investment_1080_position_symbol);
		TextView positionLastUpdated = (TextView) view
				.findViewById(R.id.investment_1080_last_updated_date_tv);
		TextView positionGainLoss = (TextView) view
				.findViewById(R.id.investment_1080_position_gain_loss);
		TextView positionGainLossPercent = (TextView) view
				.findViewById(R.id.investment_1080_position_gain_loss_percent);
		TextView positionValue = (TextView) view
				.findViewById(R.id.investmest_1080_position_value_tv);
		TextView positionEstGainLost = (TextView) view
				.findViewById(R.id.investment_1080_position_est_gain_lost_tv);
		// Hidden for every row. Its text is still set further down, so it only shows if this line
		// changes.
		positionEstGainLost.setVisibility(View.GONE);
		TextView positionPrice = (TextView) view
				.findViewById(R.id.investment_1080_last_price_tv);
		TextView positionQty = (TextView) view
				.findViewById(R.id.investment_1080_quality_tv);
		TextView accountNumberTV = (TextView) view
				.findViewById(R.id.investment_1080_account_number);
		// An empty or null name shows "---". Otherwise the name goes through getTruncatedString
		// with 40.
		if (!StringFunctions.isNullOrEmpty(position.getName()))
			positionName.setText(InvestmentStringFormatter
					.getTruncatedString(position.getName(), 40));
		else
			positionName.setText("---");

		if (!StringFunctions.isNullOrEmpty(position.getSymbol()))
			positionSymbol.setText(position.getSymbol());
		else
			positionSymbol.setText("---");
		positionEstGainLost.setText(InvestmentStringFormatter.formatValue(
				context, position.getEstGainLoss(), 4));

		final LinearLayout gainLossLayout = (LinearLayout) view
				.findViewById(R.id.investment_1080_position_gain_loss_valueLayout);

		// Without subfields there is no change data, so the arrow and the gain/loss block are
		// hidden. Price, quantity and value are copied only when non-empty.
		if (position.getSubFields() == null) {
			positionUpDown.setVisibility(View.GONE);
			gainLossLayout.setVisibility(View.GONE);
			if (!StringFunctions.isNullOrEmpty(position.getPrice()))
				positionPrice.setText(position.getPrice());
			if (!StringFunctions.isNullOrEmpty(position.getQuantity()))
				positionQty.setText(position.getQuantity());
			if (!StringFunctions.isNullOrEmpty(position.getMarketValue()))
				positionValue.setText(position.getMarketValue());
		} else {
			// Each index is guarded by its own length check, so a short array fills only the
			// leading fields. For example, a length-2 array sets price and quantity, shows "N/A"
			// for gain/loss and hides the percent.
			if (position.getSubFields().length > 1)
				positionPrice.setText(position.getSubFields()[1].getValueStr());
			if (position.getSubFields().length > 0) {
				InvestmentSubfields qty = position.getSubFields()[0];
				positionQty.setText(InvestmentStringFormatter.formatValue(
						context, qty.getValue(), 3));
			}
			if (position.getSubFields().length > 2) {
				InvestmentSubfields change = position.getSubFields()[2];
				positionGainLoss.setText(InvestmentStringFormatter.formatValue(
						context, change.getValue(), 2));
				// A change of exactly 0.0 sets no image, so the arrow keeps the layout's default
				// drawable.
				if (change.getValue() > 0.0) {
					positionUpDown.setImageResource(R.drawable.up_green_arrow);
				} else if (change.getValue() < 0.0) {
					positionUpDown.setImageResource(R.drawable.down_red_arrow);
				}

				if (position.getSubFields().length > 3) {
					// Double.MAX_VALUE in subfield 3 marks a missing percent and is shown as
					// "N/A".
					if (position.getSubFields()[3].getValue() == Double.MAX_VALUE)
						positionGainLossPercent.setText("N/A");
					else
						positionGainLossPercent
								.setText(InvestmentStringFormatter
										.formatValue(
												context,
												position.getSubFields()[3]
														.getValue(),
												0));
				} else {
					positionGainLossPercent.setText("N/A");
				}
			} else {
				positionGainLoss.setText("N/A");
				positionGainLossPercent.setVisibility(View.GONE);
			}

			// In this branch the value comes from the numeric getMktVal, not the getMarketValue
			// string used when there are no subfields.
			positionValue.setText(InvestmentStringFormatter.formatValue(
					context, position.getMktVal(), 1));
		}

		// The market update time is used first, then the as-of key. If both are empty, the field
		// is hidden.
		if (!StringFunctions.isNullOrEmpty(position.getStrMktUpdTime())) {
			positionLastUpdated.setText(position.getStrMktUpdTime());
		} else if (!StringFunctions.isNullOrEmpty(position.getAsOfKey())) {
			positionLastUpdated.setText(position.getAsOfKey());
		} else {
			positionLastUpdated.setVisibility(View.GONE);
		}
		// An empty account number leaves the layout's default text in place.
		if (!StringFunctions.isNullOrEmpty(position.getAcctNr())) {
			accountNumberTV.setText(position.getAcctNr());
		}
		
		
		// The listener captures this row's final position, so each row opens its own security.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An external account always opens the quote. Otherwise the quote flag must be
				// "Y", compared ignoring case, so "y" also passes. A null or empty flag does
				// nothing.
				if (isExternal||(!StringFunctions.isNullOrEmpty(position.getQuoteFlag()) && position.getQuoteFlag().equalsIgnoreCase("Y"))) {
					Intent i = new Intent(context,InvestmentGetQuoteActivity.class);
					// The symbol and name are passed under the extra keys "symbol" and
					// "securityName".
					i.putExtra("symbol", position.getSymbol());
					i.putExtra("securityName", position.getName());
					context.startActivity(i);
					
				}
			
				
			}
		});


		return view;
	}
}
