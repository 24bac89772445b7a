/*
 * Lists the user's watchlists as rows to choose from when adding a symbol, showing each list's
 * nickname, securities message and the symbols it already holds. Whether a row is enabled comes
 * from each InvestmentWatchlist's own flag through isEnabled. The title, message and symbol text
 * are enabled to match, so they can look different on disabled rows.
 */
package com.callenix.mobile.android.app.imco.investments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentWatchlist;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentWatchlistSecurities;

/**
 * InvestmentWatchlistAddAdapter - Array Adapter for adding symbol to user's watchlist
 */
public class InvestmentWatchlistAddAdapter extends ArrayAdapter<InvestmentWatchlist>
{
	
	public InvestmentWatchlistAddAdapter(Context context, int resource, InvestmentWatchlist[] objects)
	{
		super(context, resource, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		
		if (view == null)
		{
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    view = inflater.inflate(R.layout.investment_watchlistadd_item, null);
		}
		
		InvestmentWatchlist thisList = this.getItem(position);

		TextView watchListTitle = (TextView) view.findViewById(R.id.watchlistTitle);
		TextView watchListRemaining = (TextView) view.findViewById(R.id.secRemaining);
		TextView addedSymbols = (TextView) view.findViewById(R.id.addedSymbolsList);
		
		watchListTitle.setText(thisList.getNickName());
		watchListRemaining.setText(thisList.getSecuritiesMessage());
		
		watchListRemaining.setEnabled(this.isEnabled(position));
		watchListTitle.setEnabled(this.isEnabled(position));
		
		// Each symbol is followed by a space, e.g. AAPL and MSFT give "AAPL MSFT ".
		String symbolList = "";
		if(thisList.getMonitorListQuotesVO() != null)
		{
			for(InvestmentWatchlistSecurities sec : thisList.getMonitorListQuotesVO())
				{
					symbolList+= sec.getSymbol() + " ";
				}
			addedSymbols.setText(symbolList);
			
			addedSymbols.setEnabled(this.isEnabled(position));
		}
		else
		{
			// A list with no quote array is marked disabled on the item itself, so isEnabled
			// returns false for it from then on.
			this.getItem(position).setEnabled(false);
			addedSymbols.setText(symbolList);
		}
        
		
		
		return view;
	}
	
	@Override
	public boolean isEnabled(int position)
	{
		// The flag is read from the data object, so a row's clickability follows the item rather
		// than any state in the adapter.
		return this.getItem(position).isEnabled();
	}

}
