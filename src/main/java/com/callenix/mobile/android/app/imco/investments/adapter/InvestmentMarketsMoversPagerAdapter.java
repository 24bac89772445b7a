/*
 * Builds one ViewPager page per market movers category, each a ListView with a footer and backed
 * by an InvestmentMarketsMoversAdapter over that category's movers. The movers array starts with
 * numMovers empty slots, and outside code must fill them before a page is instantiated, because
 * instantiateItem reads movers[position] directly. A category without data gets an empty list and
 * a footer message naming it. All pages share the one item click listener passed in.
 */
package com.callenix.mobile.android.app.imco.investments.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callenix.mobile.android.app.imco.investments.constants.InvestmentConstants;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentMarketMovers;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentMover;
import com.callenix.mobile.android.app.imco.investments.util.InvestmentUtils;

public class InvestmentMarketsMoversPagerAdapter extends PagerAdapter
{
	
	/**
	 * Indexed by page position; a null slot, or a slot whose movers are null, makes its page show
	 * the no-quotes message.
	 */
	public InvestmentMarketMovers[] movers;
	
	Context context;
	AdapterView.OnItemClickListener stockClickListener;
	
	private int numMovers;
	
	public InvestmentMarketsMoversPagerAdapter(Context context, int numMovers, AdapterView.OnItemClickListener stockClickListener)
	{
		//initialize members
		this.context = context;
		this.stockClickListener = stockClickListener;
		// The page count is fixed here, and the array below has the same length, so positions 0 to
		// numMovers - 1 are valid.
		this.numMovers = numMovers;
		this.movers = new InvestmentMarketMovers[numMovers];
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public int getCount()
	{
		return numMovers;
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.ViewGroup, int, java.lang.Object)
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// Removes the page view that instantiateItem returned for this position.
		container.removeView((View) object);
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.ViewGroup, int)
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// inflate the list layout and its footer, then set adapter and listener
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ListView listView = (ListView) inflater.inflate(R.layout.imco_inv_page_market_movers, null);
		// Position suffixes, such as investment_market_movers_listview2 for page 2, let each
		// page's list and footer be told apart by tag.
		listView.setTag("investment_market_movers_listview" + position);
		
		View markerListFooter = inflater.inflate(R.layout.imco_inv_market_details_footer, null);
		markerListFooter.setTag("investments_market_movers_footer" + position);
		
		// The footer is added before setAdapter, which older ListView versions require for footer
		// views.
		listView.addFooterView(markerListFooter);
		
		if(movers[position] == null || movers[position].getMovers() == null) {
			// disable the list item if there is no data to display
			listView.setAdapter(new InvestmentMarketsMoversAdapter(this.context, new InvestmentMover[0]));
			// The %s in the message is replaced with the title of the InvestmentConstants.types
			// value at this position, so page order follows that enum's order and position must be
			// below its value count.
			String errorMessage = this.context.getString(R.string.imco_inv_no_quotes_available);
			errorMessage = errorMessage.replace("%s", InvestmentConstants.types.values()[position].getTitle());
			InvestmentUtils.setMarketListFooter(markerListFooter, errorMessage);
		} else {
			listView.setAdapter(new InvestmentMarketsMoversAdapter(this.context, movers[position].getMovers()));
			InvestmentUtils.setMarketListFooter(markerListFooter, null);
		}
		
		listView.setOnItemClickListener(stockClickListener);
		
		// The page is appended to the container; the pager orders pages itself.
		container.addView(listView);
		
		return listView;
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
	 */
	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// instantiateItem returns the ListView itself as the page key, so a view matches only by
		// identity.
		return view == ((View) object);
	}
	
}
