/*
 * Provides the pages of the market news ViewPager, one per slot in the news array, whose size is
 * fixed at construction. A null slot shows a progress bar, and a loaded slot renders its HTML
 * string into a TextView with clickable links. The TextView and ProgressBar of each page carry
 * tags built from the page position.
 */
package com.callenix.mobile.android.app.imco.investments.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * This class represents the PagerAdapter for the Market News ViewPager of the
 * Investments Markets News screen. It populates the pages with the loaded
 * news content.
 * 
 */
public class InvestmentNewsPagerAdapter extends PagerAdapter
{
	private Context context;
	
	/**
	 * One HTML string per page, null until loaded; its length is the page count.
	 */
	public String[] news;
	public Parcelable[] previewItems;
	
	
	public InvestmentNewsPagerAdapter(Context context, int numNewsItems)
	{
		this.context = context;
		news = new String[numNewsItems];
	}
	
	
	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.ViewGroup, int, java.lang.Object)
	 */
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	public int getCount()
	{
		return news.length;
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.ViewGroup, int)
	 */
	public Object instantiateItem(ViewGroup container, int position)
	{
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.imco_inv_page_market_news_item, null);
		// The root view carries Boolean false as its tag, while its children get the string tags
		// set below.
		v.setTag(Boolean.valueOf(false)); // not loaded yet
		
		ProgressBar prog = (ProgressBar) v.findViewById(R.id.ImcoInvPageMarketNewsItemBodyProgressBar);
		TextView content = (TextView) v.findViewById(R.id.ImcoInvPageMarketNewsItemTxtView);
		// For page 3 the tags read content3 and progressbar3.
		content.setTag("content"+ Integer.valueOf(position));
		prog.setTag("progressbar"+ Integer.valueOf(position));
		
		if(this.news[position] ==null)
		{
			prog.setVisibility(View.VISIBLE);
		}
		else
		{
			prog.setVisibility(View.GONE);
			// Html.fromHtml turns the markup into styled text, Linkify.ALL also links web
			// addresses, emails, phone numbers and map addresses, and LinkMovementMethod lets taps
			// reach those links.
			content.setText(Html.fromHtml(this.news[position]));
			content.setAutoLinkMask(Linkify.ALL);
			content.setLinksClickable(true);
			content.setMovementMethod(LinkMovementMethod.getInstance());
		}
		
		
		if(v != null)
		{
			// The page is inserted at index 0 of the container rather than appended; the pager
			// matches pages by object, not by child order.
			container.addView(v, 0);
		}
		
		return v;
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
	 */
	public boolean isViewFromObject(View view, Object object)
	{
		return view == ((View) object);
	}
	
}
