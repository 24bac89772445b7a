/*
 * Supplies one ViewPager page per slot of upDowngrades, each page a ListView of ratings built by
 * InvestmentMarketUpDowngradesAdapter with a footer view. The array is created with numMovers null
 * slots and filled by the caller through the public field. A slot that is null or holds no ratings
 * produces an empty list whose footer shows a default message. Every list shares the click
 * listener given to the constructor.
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
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentMarketRating;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentMarketUpDowngrades;
import com.callenix.mobile.android.app.imco.investments.util.InvestmentUtils;

public class InvestmentMarketUpDowngradesPagerAdapter extends PagerAdapter {

	public InvestmentMarketUpDowngrades[] upDowngrades;
	Context context;
	AdapterView.OnItemClickListener stockClickListener;
	
	public InvestmentMarketUpDowngradesPagerAdapter(Context context, int numMovers, AdapterView.OnItemClickListener listener) {
		
		this.context = context;
		this.stockClickListener = listener;
		// The page count is fixed here at numMovers.
		upDowngrades = new InvestmentMarketUpDowngrades[numMovers];
	}
	
	@Override
	public int getCount() {
		return upDowngrades.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View) object;
	}
	
	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ListView view = (ListView) vi.inflate(R.layout.gwmobilecore_investments_stock_upgrades_downgrades_listview, null);
		// String tags carry the page position; for example, position 2 gives
		// "investment_market_updowngrades_listview2". These tags let the list and its footer be
		// found by tag.
		view.setTag("investment_market_updowngrades_listview" + position);
		
		//Add footer to view
		View footer = vi.inflate(R.layout.gwmobilecore_investments_market_footer, null);
		footer.setTag("investments_market_updowngrades_footer"+position);
		// The footer is added before setAdapter, an order that older ListView versions require.
		view.addFooterView(footer);
		
		if(upDowngrades[position] == null || upDowngrades[position].getRating() == null || upDowngrades[position].getRating().length == 0) {
			view.setAdapter(new InvestmentMarketUpDowngradesAdapter(context, new InvestmentMarketRating[0]));
			String buffer = context.getString(R.string.gwmobilecore_investments_market_default_message_uddowngrades);
			// The "%s" in the default message is replaced with the title of the grades constant at
			// the same position, so pages and constants are matched by index.
			buffer = buffer.replace("%s", InvestmentConstants.grades.values()[position].getTitle());
			InvestmentUtils.setMarketListFooter(footer, buffer);
		} else {
			view.setAdapter(new InvestmentMarketUpDowngradesAdapter(context, upDowngrades[position].getRating()));
			InvestmentUtils.setMarketListFooter(footer, null);
		}
		
		//Add item click listener
		view.setOnItemClickListener(stockClickListener);
		
		// The view is both added to the container and returned as the key that destroyItem later
		// removes.
		container.addView(view);
		return view;
	}
}
