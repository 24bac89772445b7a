/*
 * Fills the market news list with one row per InvestmentNewsItem: a headline, a provider and
 * last-updated subline, and a separator that is hidden under the last row. When the last row of a
 * list whose size is a multiple of 25 is drawn, the row asks the hosting context for more news, so
 * that context must implement INewsLoader. With 50 items, drawing position 49 sends the request;
 * with 37 items nothing is requested.
 */
package com.callenix.mobile.android.app.imco.investments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.app.imco.investments.INewsLoader;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentNewsItem;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;

public class InvestmentNewsAdapter extends ArrayAdapter<InvestmentNewsItem>
{
	public InvestmentNewsAdapter(Context context, int textViewResourceId, ArrayList<InvestmentNewsItem> objects)
	{
		super(context, textViewResourceId, objects);
	}
	
	@Override
	public View getView(int position, View row, ViewGroup uh)
	{
		if(row == null)
		{
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater li = (LayoutInflater) getContext().getSystemService(inflater);
			row = li.inflate(R.layout.imco_inv_row_market_news, null);
		}
		
		TextView headline = (TextView) row.findViewById(R.id.ImcoInvRowMarketNewsHeadlineTxtView);
		TextView subline = (TextView) row.findViewById(R.id.ImcoInvRowMarketNewsSublineTxtView);
		ImageView line = (ImageView) row.findViewById(R.id.ImcoInvRowMarketNewsItemSeparatorImgView);
		
		InvestmentNewsItem item = getItem(position);
		
		// The separator becomes INVISIBLE rather than GONE, so the last row keeps the same height.
		line.setVisibility(position == this.getCount()-1 ? View.INVISIBLE : View.VISIBLE);
		
		if (!StringFunctions.isNullOrEmpty(item.getHeadline()))
		{
			headline.setText(item.getHeadline());
		}
		else
		{
			headline.setText("");
		}
		
		String sub = "";
		
		// The subline needs both parts; if either is null or empty it stays blank instead of
		// showing a lone provider or date.
		if (StringFunctions.isNullOrEmpty(item.getProvider())==false && StringFunctions.isNullOrEmpty(item.getLastUpdated())==false)
		{
			sub = (item.getProvider() + " - " + item.getLastUpdated());
		}
		
		subline.setText(sub);
		
		// request more news when the last row of a full page of 25 is shown
		if(position == (this.getCount()-1) && this.getCount() % 25 == 0)
		{
			((INewsLoader) getContext()).getNews(false);
		}
		
		return row;
	}
	
}
