/*
 * Feeds rows to a home-screen list widget from stock quotes that arrive by broadcast. Each factory
 * registers itself as a receiver in onCreate and unregisters in onDestroy, so onCreate must run
 * first. When a broadcast carries quote data, onReceive stores the quotes in one static field
 * shared by every factory instance and asks the widget manager to refresh the listed widgets. The
 * host then calls getCount and getViewAt again, and these rebuild the rows from that array.
 */
package com.callenix.mobile.android.widget.imco;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.imco.investments.InvestmentGetQuoteActivity;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentQuote;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.widget.imco.constants.InvestmentsWidgetConstants;
import com.callenix.mobile.android.widget.imco.dataobject.IMCOWidgetStockQuoteData;

public class InvestmentsGetQuoteRemoteViewsFactory extends BroadcastReceiver implements RemoteViewsService.RemoteViewsFactory 
{
	/**
	 * Static, so quotes received by any instance are read by all instances; it stays null until
	 * the first data broadcast, and getCount reports 0 until then.
	 */
	private static InvestmentQuote[] investmentQuotes = null;

	@Override
	public void onCreate() 
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(InvestmentsWidgetConstants.UPDATED_STOCK_DATA_AVAILABLE_ACTION);
		// Where the system allows it, only the app itself may send the quotes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			ApplicationSession.getInstance().registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			// Below API 33 the flag overload is unavailable, so the receiver is registered without
			// it.
			ApplicationSession.getInstance().registerReceiver(this, filter);
		}
	}

	@Override
	public int getCount() 
	{
		// For example, an array of three quotes gives three rows, and no data gives an empty list.
		return (investmentQuotes == null) ? 0 : investmentQuotes.length;
	}

	@Override
	public long getItemId(int position) 
	{
		// The row position doubles as the ID, so the same ID can point to a different quote after
		// new data arrives.
		return position;
	}

	/**
	 * This allows for the use of a custom loading view which appears between the time that
     * {@link #getViewAt(int)} is called and returns. If null is returned, a default loading
     * view will be used.
	 */
	@Override
	public RemoteViews getLoadingView() 
	{
		Logger.v("IMCOGetQuoteRemoteViewsFactory getLoadingView() Called..");
		RemoteViews investmentsQuoteRV = new RemoteViews(ApplicationSession.getInstance().getApplicationContext().getPackageName(),R.layout.imco_investments_list_widget_loading_view);
		return investmentsQuoteRV;
	}

	/**
	 * Called to get the view for each element in the list
	 */
	@Override
	public RemoteViews getViewAt(int position) 
	{
		RemoteViews investmentsQuoteRV = new RemoteViews(ApplicationSession.getInstance().getApplicationContext().getPackageName(),
				R.layout.imco_investments_list_widget_quote_row);
		
		// Reads the static reference once, so every check and read below uses the same array even
		// if onReceive replaces the field meanwhile; a position past the end or a null entry
		// returns the blank row layout.
		final InvestmentQuote[] investmentQuotes = InvestmentsGetQuoteRemoteViewsFactory.investmentQuotes;
		// Only fill in the row once the data has loaded
		if (investmentQuotes != null && position < investmentQuotes.length && investmentQuotes[position] != null)
		{
			Intent investmentGetQuoteIntent =new Intent(ApplicationSession.getInstance().getApplicationContext(), InvestmentGetQuoteActivity.class);
			// A click target is attached only when the quote has a non-empty symbol, so rows
			// without one do not respond to taps; the symbol travels as the "symbol" extra.
			if (investmentQuotes != null
					 && investmentQuotes[position] != null
					 && !TextUtils.isEmpty(investmentQuotes[position].getSymbolName()))
			{
				investmentGetQuoteIntent.putExtra("symbol", 
						 investmentQuotes[position].getSymbolName());
				
				investmentsQuoteRV.setOnClickFillInIntent(R.id.list_row_investments_layout_get_quote, investmentGetQuoteIntent);
			}
			
			investmentsQuoteRV.setTextViewText(R.id.get_quote_row_symbol, investmentQuotes[position].getSymbolName());
			investmentsQuoteRV.setTextViewText(R.id.get_quote_row_lastprice, investmentQuotes[position].getLastPrice());
			investmentsQuoteRV.setTextViewText(R.id.get_quote_row_today_percent_change, investmentQuotes[position].getTodayPercentChange());
			investmentsQuoteRV.setTextViewText(R.id.get_quote_row_today_dollar_change, investmentQuotes[position].getTodayChange());				
			
			// Direction "+" shows the up arrow with green change texts, "-" shows the down arrow
			// with red, and any other value, including null, hides the arrow and greys both change
			// texts.
			if (investmentQuotes[position].getDirection() != null &&
					 (investmentQuotes[position].getDirection()).equals("+"))
			{
				investmentsQuoteRV.setImageViewResource(R.id.get_quote_row_arrow, R.drawable.data_delta_up);					 
				investmentsQuoteRV.setViewVisibility(R.id.get_quote_row_arrow, View.VISIBLE);					 
				investmentsQuoteRV.setTextColor(R.id.get_quote_row_today_percent_change, ApplicationSession.getInstance().getResources().getColor(R.color.light_green));
				investmentsQuoteRV.setTextColor(R.id.get_quote_row_today_dollar_change, ApplicationSession.getInstance().getResources().getColor(R.color.light_green));
			}
			else if (investmentQuotes[position].getDirection() != null &&
					 (investmentQuotes[position].getDirection()).equals("-"))
			{
				investmentsQuoteRV.setImageViewResource(R.id.get_quote_row_arrow, R.drawable.data_delta_down);
				investmentsQuoteRV.setViewVisibility(R.id.get_quote_row_arrow, View.VISIBLE);
				investmentsQuoteRV.setTextColor(R.id.get_quote_row_today_percent_change, ApplicationSession.getInstance().getResources().getColor(R.color.light_red));
				investmentsQuoteRV.setTextColor(R.id.get_quote_row_today_dollar_change, ApplicationSession.getInstance().getResources().getColor(R.color.light_red));
			}
			else // UNCHANGED for example
			{
				// Arrow is Invisible and the Text color is Grey.
				investmentsQuoteRV.setViewVisibility(R.id.get_quote_row_arrow, View.INVISIBLE);
				investmentsQuoteRV.setTextColor(R.id.get_quote_row_today_percent_change, ApplicationSession.getInstance().getResources().getColor(R.color.light_gray_usaa));
				investmentsQuoteRV.setTextColor(R.id.get_quote_row_today_dollar_change, ApplicationSession.getInstance().getResources().getColor(R.color.light_gray_usaa));
			}
		}
				
		// Returned as well when no quote fills the row, so the host still gets a view for every
		// position it asks for.
		return investmentsQuoteRV;
	}

	// Only showing one type of layout...
	@Override
	public int getViewTypeCount() 
	{
		// Matches the single row layout that getViewAt inflates; the loading view is supplied
		// separately.
		return 1;
	}

	@Override
	public boolean hasStableIds() 
	{
		// IDs are positions, and after each data broadcast a position may hold a different quote.
		return false;
	}

	@Override
	public void onDataSetChanged() 
	{
		// Nothing is fetched here, because onReceive has already stored the new array before it
		// triggers this refresh.
		Logger.v("IMCOGetQuoteRemoteViewsFactory onDataSetChanged() called...");
	}

	@Override
	public void onDestroy() 
	{
		// Removes the registration made in onCreate; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		ApplicationSession.getInstance().unregisterReceiver(this);		
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Logger.v("IMCOGetQuoteRemoteViewsFactory onReceive() called...");
		// Broadcasts without the "InvestmentsData" extra are ignored and leave the current quotes
		// in place.
		if (intent.hasExtra("InvestmentsData"))
		{
			Logger.v("IMCOGetQuoteRemoteViewsFactory onReceiver() has Investments Data!");
			if (intent.getSerializableExtra("InvestmentsData") != null)
			{				
				IMCOWidgetStockQuoteData stockdata = (IMCOWidgetStockQuoteData) intent.getSerializableExtra("InvestmentsData");
				
				// Replaces the shared array as a whole; the rows on screen change only once the
				// host asks for views again.
				investmentQuotes = stockdata.getInvestments();
								
				Logger.v("IMCOGetQuoteRemoteViewsFactory investmentQuotes Size = " + investmentQuotes.length);
				// Without widget IDs the new quotes are stored but no refresh is requested, so
				// they appear only the next time the host rebuilds the list.
				if (stockdata.getAppWidgetIDs() != null)
				{
					int[] appWidgetIDs = stockdata.getAppWidgetIDs();
					
					// Marks the list view's data as changed for these widgets, which makes the
					// host call onDataSetChanged and then fetch the count and rows again.
					AppWidgetManager.getInstance(ApplicationSession.getInstance()).notifyAppWidgetViewDataChanged(appWidgetIDs, R.id.nmcp_investments_stock_quote_listview);
					
					Logger.v("IMCOGetQuoteRemoteViewsFactory, Calling notifyAppWidgetViewDataChanged...");
				}
			}
			else
			{
				Logger.e("IMCOGetQuoteRemoteViewsFactory Investment Data is Null!");
			}
		}
	}

}
