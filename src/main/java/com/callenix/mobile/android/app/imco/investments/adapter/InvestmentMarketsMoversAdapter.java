/*
 * Supplies the rows of one market movers list, turning each InvestmentMover in the array into a
 * ticker row with symbol, company name, change, change percent, last value and a ticker icon.
 * getCount and getItem read the public movers array directly, so whatever array it holds is what
 * the next getView call shows. Null or empty strings are shown as the empty default, and change
 * colours are set only when a value is present.
 */
package com.callenix.mobile.android.app.imco.investments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentMover;
import com.callenix.mobile.android.app.imco.investments.util.InvestmentStringFormatter;
import com.callenix.mobile.android.app.imco.investments.util.InvestmentUtils;
import com.callenix.mobile.android.inf.utils.StringFunctions;

/**
 * This class represents the ListAdapter for the Market Movers ViewPager of
 * the investments Markets Movers screen. It populates the ticker rows with
 * the mover data.
 * 
 */
public class InvestmentMarketsMoversAdapter extends BaseAdapter
{
	/**
	 * Text shown for any field whose value is null or empty.
	 */
	private final String DEFAULT_VALUE = "";
	private Context context;
	
	/**
	 * Public, so the array can be read or replaced from outside; every adapter method indexes into
	 * it directly.
	 */
	public InvestmentMover[] movers;
	
	public InvestmentMarketsMoversAdapter(Context ctx, InvestmentMover[] myItems)
	{
		this.context = ctx;
		this.movers = myItems;
	}
	
	@Override
	public boolean isEnabled(int position)
	{
		// An empty array disables every position; otherwise BaseAdapter's default enables each
		// one.
		if(movers.length == 0)
			return false;
		
		return super.isEnabled(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View row, ViewGroup uh)
	{
		// set text attributes of ticker row
		if(row == null && getItem(position) != null)
		{
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater li = (LayoutInflater) getContext().getSystemService(inflater);
			row = li.inflate(R.layout.imco_inv_row_market_tickers, null);
		}
		
		// getItem returns null for a position past the last index, so every field read below needs
		// a position inside the array.
		InvestmentMover mover = getItem(position);
		
		// get labels and TextViews
		ImageView rowIndexIcon = (ImageView) row.findViewById(R.id.ImcoInvRowMarketTickerIconImgView);
		TextView rowIndexStockSymbol = (TextView) row.findViewById(R.id.ImcoInvRowMarketTickerStockSymbolTxtView);
		TextView rowIndexStockName = (TextView) row.findViewById(R.id.ImcoInvRowMarketTickerStockNameTxtView);
		TextView rowIndexChange = (TextView) row.findViewById(R.id.ImcoInvRowMarketTickerIndexChangeTxtView);
		TextView rowIndexChangePercent = (TextView) row.findViewById(R.id.ImcoInvRowMarketTickerIndexChangePercentTxtView);
		TextView rowIndexValue = (TextView) row.findViewById(R.id.ImcoInvRowMarketTickerIndexValueTxtView);
		
		// put text in labels
		rowIndexStockSymbol.setText(StringFunctions.isNullOrEmpty(mover.getSymbol()) ? DEFAULT_VALUE : mover.getSymbol());
		rowIndexStockName.setText(StringFunctions.isNullOrEmpty(mover.getCompany_name()) ? DEFAULT_VALUE : mover.getCompany_name());
		
		// conditionally set change/change percentage colors
		if(!StringFunctions.isNullOrEmpty(mover.getChange()))
		{
			rowIndexChange.setText(mover.getChange());
			// The text colour is set only in this branch, so an empty change leaves whatever
			// colour a recycled row last had.
			rowIndexChange.setTextColor(this.getContext().getResources().getColor(
					InvestmentStringFormatter.getColorForValue(mover.getChange())));
		}
		else
		{
			rowIndexChange.setText(DEFAULT_VALUE);
		}
		if(!StringFunctions.isNullOrEmpty(mover.getChange_percent()))
		{
			rowIndexChangePercent.setText(mover.getChange_percent());
			rowIndexChangePercent.setTextColor(this
					.getContext()
					.getResources()
					.getColor(InvestmentStringFormatter.getColorForValue(mover.getChange_percent())));
		}
		else
		{
			rowIndexChangePercent.setText(DEFAULT_VALUE);
		}
		
		rowIndexValue.setText(StringFunctions.isNullOrEmpty(mover.getLast()) ? DEFAULT_VALUE : mover.getLast());
		
		// change the icon of the ticker
		rowIndexIcon.setImageResource(InvestmentUtils.getTickerSymbol(mover.getChange()));
		
		return row;
	}
	
	protected Context getContext() 
	{
		return context;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount()
	{
		return movers.length;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public InvestmentMover getItem(int position)
	{
		// Positions at or past movers.length give null; for a 3-item array, position 3 compares 2
		// < 3 and returns null.
		if ((movers.length - 1) < position)
		{
			return null;
		}
		return movers[position];
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position)
	{
		// Every position inside the array maps to id 0, and any position at or past its length
		// maps to -1.
		return (position >= movers.length) ? -1 : 0;
	}
}
