/*
 * Turns one watchlist's quote array into list rows showing symbol, name, change arrow, signed
 * price change, percent change, last price and quote time. getCount, getItem and getView all read
 * the same array from getMonitorListQuotesVO(), and getView indexes it directly, so positions must
 * stay below getCount(). Rows are recycled through convertView, so getView sets, clears or hides
 * every field on each call; otherwise values from an earlier security would remain.
 */
package com.callenix.mobile.android.app.imco.investments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentWatchlist;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentWatchlistSecurities;
import com.callenix.mobile.android.app.imco.investments.util.InvestmentStringFormatter;
import com.callenix.mobile.android.app.imco.investments.util.InvestmentUtils;
import com.callenix.mobile.android.inf.utils.StringFunctions;

/**
 * 
 * InvestmentWatchlistAdapter - Adapter for updating Watchlist list view which contains stocks/symbols that user is watching
 */
public class InvestmentWatchlistAdapter extends BaseAdapter {

	/**
	 * Source of all rows; it may be null, and getCount() then reports an empty list.
	 */
	InvestmentWatchlist watchlist;
	Context context;
	
	public InvestmentWatchlistAdapter(Context context, InvestmentWatchlist watchlist){
		this.context = context;
		this.watchlist = watchlist;
	}
	
	@Override
	public int getCount() {
		// A null watchlist or a null quote array both give zero rows instead of an exception.
		if(watchlist == null || watchlist.getMonitorListQuotesVO() == null){
			return 0;
		}else{
			return watchlist.getMonitorListQuotesVO().length;
		}
	}
	
	@Override
	public InvestmentWatchlistSecurities getItem(int position) {
		// No bounds or null check is made, so position must be below getCount().
		return (watchlist.getMonitorListQuotesVO()[position]);
	}

	@Override
	public long getItemId(int position) {
		// Positions past the end give -1 and every valid position gives 0, so ids do not tell rows
		// apart.
		if(position >= watchlist.getMonitorListQuotesVO().length){
			return -1;
		}else{
			return 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		// Inflate only when no recycled row is passed in; a recycled row still holds another
		// security's values.
		if(view == null){
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    view = inflater.inflate(R.layout.investment_watchlist_item, null);
		}
		InvestmentWatchlistSecurities listItem = this.watchlist.getMonitorListQuotesVO()[position];
		
		TextView smybolName = (TextView) view.findViewById(R.id.watchlist_symbol_name);
		smybolName.setText(listItem.getSymbol());
		
		TextView stockName = (TextView) view.findViewById(R.id.watchlist_stock_name);
		// An empty name uses GONE, so the row collapses instead of leaving a blank line.
		if(!StringFunctions.isNullOrEmpty(listItem.getSecurityName())){
			stockName.setText(listItem.getSecurityName());
			stockName.setVisibility(View.VISIBLE);
		}else{
			stockName.setVisibility(View.GONE);
		}
		
		ImageView changeDirectionImageView = (ImageView) view.findViewById(R.id.watchlist_change_direction);
		TextView gainLossTextView = (TextView) view.findViewById(R.id.watchlist_gain_loss);
		TextView gainLossPercentageTextView = (TextView) view.findViewById(R.id.watchlist_gain_loss_percentage);
		// A non-empty direction drives the arrow image and a signed, coloured change; without one,
		// the row falls to the black, unsigned branch below.
		if(!StringFunctions.isNullOrEmpty(listItem.getDirection())){
			changeDirectionImageView.setVisibility((View.VISIBLE));
			changeDirectionImageView.setImageResource(InvestmentUtils.getTickerSymbol(listItem.getDirection()));
			
			if(!StringFunctions.isNullOrEmpty(listItem.getChangePrice())){
				// Commas are stripped before formatting, so "1,234.50" becomes "1234.50"; the last
				// price is passed to getChangeString along with it.
				String changePriceWithoutCommas = listItem.getChangePrice().replaceAll(",","");
				changePriceWithoutCommas = InvestmentStringFormatter.getChangeString(listItem.getLastPrice(), changePriceWithoutCommas);
				//if the ChangeDirection is already coming back with a "-" we won't add in a prefix
				if("-".equals(listItem.getDirection()) && changePriceWithoutCommas.contains("-"))
				{
					gainLossTextView.setText(changePriceWithoutCommas);
				}
				else
				{
					// Here the direction is prefixed, e.g. direction "+" and change "0.42" show
					// "+0.42".
					gainLossTextView.setText(listItem.getDirection() + changePriceWithoutCommas);
				}
				// The colour is chosen from the direction-prefixed string, whichever text branch
				// ran above.
				gainLossTextView.setTextColor(context.getResources().getColor(InvestmentStringFormatter.getColorForValue(listItem.getDirection() + changePriceWithoutCommas)));
			}else{
				gainLossTextView.setText("");
			}
			
			if(!StringFunctions.isNullOrEmpty(listItem.getChangePercent())){
				String FormatedGainLossPerc = InvestmentStringFormatter.getChangeString(listItem.getChangePercent());
				// The sign is added only when the raw percent lacks the direction character, e.g.
				// raw "-1.2" with direction "-" shows the formatted value and "%" with no added
				// sign.
				gainLossPercentageTextView.setText((listItem.getChangePercent().contains(listItem.getDirection())) ? FormatedGainLossPerc + "%" : listItem.getDirection() + FormatedGainLossPerc + "%");
				// The colour is read back from the text just set, so it follows the sign actually
				// displayed.
				gainLossPercentageTextView.setTextColor(context.getResources().getColor(InvestmentStringFormatter.getColorForValue(gainLossPercentageTextView.getText().toString())));
			}else{
				gainLossPercentageTextView.setText("");
			}
		}else{
			//There is some times no gain/loss from the service side
			changeDirectionImageView.setVisibility(View.INVISIBLE);
			// With no direction, the change is still shown but in black, and the arrow is
			// INVISIBLE rather than GONE, so its space is kept.
			String FormatedGainLossPerc = InvestmentStringFormatter.getChangeString(listItem.getLastPrice(), listItem.getChangePrice());
			gainLossTextView.setText(FormatedGainLossPerc);
			gainLossTextView.setTextColor(context.getResources().getColor(R.color.investment_black));
			
			if(!StringFunctions.isNullOrEmpty(listItem.getChangePercent())){
				FormatedGainLossPerc = InvestmentStringFormatter.getChangeString(listItem.getChangePercent());
				gainLossPercentageTextView.setText(FormatedGainLossPerc + "%");
				gainLossPercentageTextView.setTextColor(context.getResources().getColor(R.color.investment_black));
			}else{
				gainLossPercentageTextView.setText("");
			}
		}
		
		TextView lastSalePriceTextView = (TextView) view.findViewById(R.id.watchlist_last_price);
		if(!StringFunctions.isNullOrEmpty(listItem.getLastPrice())){
			try{
				// Numeric prices go through formatValue; text that Double.parseDouble rejects,
				// such as "N/A", is shown as received.
				lastSalePriceTextView.setText(InvestmentStringFormatter.formatValue(context, Double.parseDouble(listItem.getLastPrice()), 1, false));
			}catch(NumberFormatException e){
				lastSalePriceTextView.setText(listItem.getLastPrice());
			}
			
		}else{
			lastSalePriceTextView.setText("");
		}
		
		TextView lastUpdatedTextView = (TextView) view.findViewById(R.id.watchlist_last_updated_time);
		// The quote time is shown exactly as received, without formatting.
		lastUpdatedTextView.setText(listItem.getQuoteTime());
		
		return view;
	}
}
